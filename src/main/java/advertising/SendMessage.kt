/*
 * Forwards a message string and a device address to AdvertiserApi.setDeviceInfo, returning its
 * Either unchanged; SendEncodedMessage sends through it.
 */
package advertising

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class SendMessage(
    private val repository: AdvertiserApi,
) : TaskRunner<SendMessage.Params, Either<Failure, Unit>>() {

  override suspend fun runTask(input: Params): Either<Failure, Unit>  = repository.setDeviceInfo(input.message, input.address)

  data class Params(
      val message: String,
      val address: String)
}
