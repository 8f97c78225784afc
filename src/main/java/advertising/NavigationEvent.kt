/*
 * Closed set of navigation requests: three stateless singletons, and NavigateToDetail, which alone
 * carries data, the CMTransaction.
 */
package advertising

import com.zallador.casemobilesdk.`object`.CMTransaction
import java.io.Serializable

sealed class NavigationEvent : Serializable {
    object NavigateUp : NavigationEvent()
    object NavigateBack : NavigationEvent()
    object NavigateHome : NavigationEvent()
    data class NavigateToDetail(val cmTransaction: CMTransaction) : NavigationEvent()
}
