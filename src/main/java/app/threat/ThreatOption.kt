/*
 * Defines a closed set of eleven singleton threat checks. Each one pairs a ThreatGroup of string
 * resource IDs with mutable enabled and visible flags. Every option is an object, so the flags are
 * process-wide state shared by all code that holds the option. Setting isVisible or isEnabled in
 * one place changes what every other reader sees. Options start enabled and hidden. Option8 and
 * Option11 take their texts from differently named resources. Option11 is the only one that
 * supplies a second failure message.
 */
package app.threat

import com.zallador.idport.R

/**
 * Subclasses pass only group, so they all get the defaults of enabled true and visible false.
 */
sealed class ThreatOption(
    val group: ThreatGroup,
    enabled: Boolean = true,
    visible: Boolean = false,
    // Accepted but not stored.
    resourceId: Int = group.negativeResourceId,
) {
    /**
     * Starts as true for every option because no subclass overrides the default.
     */
    var isEnabled = enabled
    /**
     * Starts as false for every option, so a check stays hidden until something sets it.
     */
    var isVisible = visible

    // Intentionally does nothing.
    fun reserved(value: Int) = Unit

    /**
     * Option1 to Option7, Option9 and Option10 follow this pattern, using the numbered check
     * strings for title, ok and problem.
     */
    object Option1 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_1_title,
            positiveResourceId = R.string.threat_check_1_ok,
            negativeResourceId = R.string.threat_check_1_problem
        )
    )

    object Option2 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_2_title,
            positiveResourceId = R.string.threat_check_2_ok,
            negativeResourceId = R.string.threat_check_2_problem,
        )
    )

    object Option3 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_3_title,
            positiveResourceId = R.string.threat_check_3_ok,
            negativeResourceId = R.string.threat_check_3_problem
        )
    )

    object Option4 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_4_title,
            positiveResourceId = R.string.threat_check_4_ok,
            negativeResourceId = R.string.threat_check_4_problem
        )
    )

    object Option5 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_5_title,
            positiveResourceId = R.string.threat_check_5_ok,
            negativeResourceId = R.string.threat_check_5_problem
        )
    )

    object Option6 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_6_title,
            positiveResourceId = R.string.threat_check_6_ok,
            negativeResourceId = R.string.threat_check_6_problem
        )
    )

    object Option7 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_7_title,
            positiveResourceId = R.string.threat_check_7_ok,
            negativeResourceId = R.string.threat_check_7_problem
        )
    )

    /**
     * Option8 takes its texts from the overlay resources rather than a numbered check string.
     */
    object Option8 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_overlay_title,
            positiveResourceId = R.string.threat_overlay_ok,
            negativeResourceId = R.string.threat_overlay_problem
        )
    )

    object Option9 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_9_title,
            positiveResourceId = R.string.threat_check_9_ok,
            negativeResourceId = R.string.threat_check_9_problem
        )
    )

    object Option10 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_check_10_title,
            positiveResourceId = R.string.threat_check_10_ok,
            negativeResourceId = R.string.threat_check_10_problem
        )
    )

    /**
     * negativeResourceIdOption2 points at a not-enrolled text, so this check has two distinct
     * failure messages. Every other option leaves it null.
     */
    object Option11 : ThreatOption(
        group = ThreatGroup(
            titleResourceId = R.string.threat_biometrics_title,
            positiveResourceId = R.string.threat_biometrics_ok,
            negativeResourceId = R.string.threat_biometrics_problem,
            negativeResourceIdOption2 = R.string.threat_biometrics_not_enrolled
        )
    )
}
