/*
 * Signals that no activated account is stored; only code in this package constructs it.
 */
package com.zallador.idport.utils;

public class MissingAccountException extends Exception {
    MissingAccountException() {
        super("Missing activated account");
    }
}
