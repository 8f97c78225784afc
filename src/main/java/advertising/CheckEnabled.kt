/*
 * Answers whether advertising is supported via AdvertiserApi.isSupported; the DefaultInstance
 * input goes unused.
 */
package advertising

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner

class CheckEnabled(
    private val repository: AdvertiserApi,
) : TaskRunner<DefaultInstance, Boolean>() {

  override suspend fun runTask(input: DefaultInstance) = repository.isSupported()
}
