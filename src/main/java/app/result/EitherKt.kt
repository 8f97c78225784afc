@file:JvmName("EitherKt")
package app.result

/**
 * Returns what the function for the side that is present returns.
 */
inline fun <L, R, T> Either<L, R>.fold(fnL: (L) -> T, fnR: (R) -> T): T =
    when (this) {
        is Either.Right -> fnR(right)
        is Either.Left -> fnL(left)
    }

/**
 * The Left value is discarded.
 */
fun <L, R> Either<L, R>.getOrElse(other: R): R =
    when (this) {
        is Either.Right -> right
        is Either.Left -> other
    }

fun <L> L.left(): Either<L, Nothing> = Either.Left(this)

fun <R> R.right(): Either<Nothing, R> = Either.Right(this)
