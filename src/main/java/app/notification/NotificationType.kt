/*
 * Fixed notification ids, so posting the same type again replaces its notification.
 */
package app.notification

sealed class NotificationType(val id: Int) {
    object Pairing : NotificationType(1)
    object Transaction : NotificationType(2)
}
