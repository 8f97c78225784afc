package com.zallador.sensitiveuserinputview;

import com.zallador.idport.R;

/** The ids of the views in R.layout.pin_layout, under the name SensitiveUserInputView uses. */
public final class CacheCleaner {
    public static final int imgPinDot = R.id.imgPinDot;
    public static final int imgPinInput = R.id.imgPinInput;
    public static final int txtPinInput = R.id.txtPinInput;
}
