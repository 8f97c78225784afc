/*
 * Unchecked error for a QR code version that its QR type does not support; the message names both.
 */
package app.qr2;

import model.state.QrType;

public class UnsupportedQrVersionException extends RuntimeException {
    public UnsupportedQrVersionException(int version, QrType type) {
        super("Unsupported QR code version " + version + " for QR code type " + type);
    }
}
