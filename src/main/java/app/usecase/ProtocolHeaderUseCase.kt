/*
 * Builds a three-byte header: device type, version, and a counter byte taken from refreshCounter,
 * or 0 when that fails.
 */
package app.usecase

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.getOrElse

class ProtocolHeaderUseCase(private val repository: LocalStorage) :
    TaskRunner<DefaultInstance, ByteArray>() {
    companion object {
        // Device type Mark
        private const val DEVICE_TYPE = 0X01.toByte()
        private const val VERSION = 0X00.toByte()
    }

    override suspend fun runTask(input: DefaultInstance): ByteArray {
        val data = byteArrayOf(DEVICE_TYPE, VERSION, 0x00)
        // toByte keeps only the low 8 bits, so a counter of 258 gives 0x02.
        data[2] = repository.refreshCounter().getOrElse(0).toByte()

        return data
    }
}
