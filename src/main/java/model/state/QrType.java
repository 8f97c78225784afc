/*
 * Seven QR type constants, QR1 to QR7, with no fields or behavior.
 */
package model.state;

public enum QrType {
  QR1, QR2, QR3, QR4, QR5, QR6, QR7
}
