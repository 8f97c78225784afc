/*
 * Four sheet states: collapsed, expanded, fully expanded and idle.
 */
package app.sheet;

public enum SheetState {
    COLLAPSED,
    EXPANDED,
    FULLY_EXPANDED,
    IDLE
}
