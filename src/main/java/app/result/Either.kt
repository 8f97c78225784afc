/*
 * Holds exactly one of two values; Nothing lets each side fit any other type.
 */
package app.result

sealed class Either<out L, out R> {
    data class Left<out L>(val left: L): Either<L, Nothing>()
    data class Right<out R>(val right: R) : Either<Nothing, R>()
}
