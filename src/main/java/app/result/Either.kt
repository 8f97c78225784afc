package app.result

/**
 * Callers here put failures in Left and successes in Right.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val l: L): Either<L, Nothing>()
    data class Right<out R>(val r: R) : Either<Nothing, R>()
}
