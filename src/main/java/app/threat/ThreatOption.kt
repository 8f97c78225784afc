package app.threat

/**
 * Every option is a singleton object, so enabled and visible are process-wide state that any
 * caller can change.
 */
sealed class ThreatOption(
    val group: ThreatGroup,
    enabled: Boolean = true,
    visible: Boolean = false,
    // Accepted but not stored.
    resourceId: Int = group.negativeResourceId,
) {
    /**
     * With the constructor defaults, every option starts enabled but not visible.
     */
    var isEnabled = enabled
    var isVisible = visible

    // Intentionally does nothing.
    fun reserved(value: Int) = Unit

    /**
     * In each group the IDs run downward by one: title, then positive, then negative, e.g.
     * 2131886233, 2131886232, 2131886231.
     */
    object Option1 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886233,
            positiveResourceId = 2131886232,
            negativeResourceId = 2131886231
        )
    )

    object Option2 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886211,
            positiveResourceId = 2131886210,
            negativeResourceId = 2131886209,
        )
    )

    object Option3 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886214,
            positiveResourceId = 2131886213,
            negativeResourceId = 2131886212
        )
    )

    object Option4 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886237,
            positiveResourceId = 2131886236,
            negativeResourceId = 2131886235
        )
    )

    object Option5 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886241,
            positiveResourceId = 2131886240,
            negativeResourceId = 2131886239
        )
    )

    object Option6 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886220,
            positiveResourceId = 2131886219,
            negativeResourceId = 2131886218
        )
    )

    object Option7 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886217,
            positiveResourceId = 2131886216,
            negativeResourceId = 2131886215
        )
    )

    object Option8 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886227,
            positiveResourceId = 2131886226,
            negativeResourceId = 2131886225
        )
    )

    object Option9 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886223,
            positiveResourceId = 2131886222,
            negativeResourceId = 2131886221
        )
    )

    object Option10 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886230,
            positiveResourceId = 2131886229,
            negativeResourceId = 2131886228
        )
    )

    /**
     * This is the only option with a second negative resource, one below the first: 2131886206
     * then 2131886205.
     */
    object Option11 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = 2131886208,
            positiveResourceId = 2131886207,
            negativeResourceId = 2131886206,
            negativeResourceIdOption2 = 2131886205
        )
    )
}
