/*
 * Forwards a value and darkValue pair to the DataSource's getResultCode and returns its
 * Int-or-Failure Either unchanged.
 */
package account

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class  UpdateSpocValue(
    private val spocRepository: DataSource
) : TaskRunner<UpdateSpocValue.Params, Either<Failure, Int>>() {
    /**
     * Both strings go to getResultCode as its two arguments, value first and darkValue second.
     */
    data class Params(val value: String, val darkValue: String)

    override suspend fun runTask(params: Params): Either<Failure, Int> {
        return spocRepository.getResultCode(params.value, params.darkValue)
    }
}
