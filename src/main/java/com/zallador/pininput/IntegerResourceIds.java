/*
 * Holds integer resource ids as constants; PinInputView takes its default animation duration
 * through one of them. That field is assigned in the static block, so it is not a compile-time
 * constant and is read at runtime rather than inlined.
 */
package com.zallador.pininput;

public final class IntegerResourceIds {
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int cancel_button_image_alpha = 2131427333;
    public static final int config_tooltipAnimTime = 2131427334;
    public static final int pin_input_pin_switcher_anim_duration;
    public static final int status_bar_notification_info_maxnum = 2131427359;

    static {
        pin_input_pin_switcher_anim_duration = 2131427357;
    }
}
