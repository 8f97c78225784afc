/*
 * Lists the kinds of extra header: NONE, X_TRX or X_TIME.
 */
package com.zallador.idport.utils;

public enum ExtraHeaderType {
    NONE, X_TRX, X_TIME
}
