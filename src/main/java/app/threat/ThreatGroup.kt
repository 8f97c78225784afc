/*
 * Holds string resource IDs for one check's title, pass and failure texts; the second failure text
 * defaults to null.
 */
package app.threat

data class ThreatGroup(
    val titleResourceId: Int,
    val positiveResourceId: Int,
    val negativeResourceId: Int,

    val negativeResourceIdOption2: Int? = null,
)
