/*
 * Key prefix groups for UserField; the lower-cased constant name becomes the prefix.
 */
package app.field;

public enum FieldGroup {
    CASE,
    MEPCONFIG
}
