/*
 * Names of every codec in the given MediaCodecList, in its order.
 */
package app.fingerprint.sources

import android.media.MediaCodecList

class CodecListDataSource(private val source: MediaCodecList) {
    fun codecs(): List<String> = source.codecInfos.map { it.name }
}
