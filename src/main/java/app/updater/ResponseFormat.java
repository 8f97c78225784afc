/*
 * Enumerates two constant response formats, with no fields or behaviour.
 */
package app.updater;

public enum ResponseFormat {
    PLAIN_INT, SIMPLE_JSON
}
