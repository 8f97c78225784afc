package app.result

/**
 * Returns Any, so callers must cast the result.
 */
fun <L, R> Either<L, R>.fold(fnL: (L) -> Any, fnR: (R) -> Any): Any =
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
