/*
 * Lists four root states, from ROOT_ENABLED to NO_ROOT.
 */
package com.zallador.idport.utils;

public enum RootState {
    ROOT_ENABLED,
    ROOT_WARNING,
    ROOT_DISABLED,
    NO_ROOT
}
