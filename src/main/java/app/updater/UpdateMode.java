/*
 * Enumerates two update modes, manual or automatic, with no fields or behaviour.
 */
package app.updater;

public enum UpdateMode {
    MANUAL, AUTOMATIC
}
