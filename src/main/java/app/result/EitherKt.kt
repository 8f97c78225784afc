package app.result

/**
 * Returns Any, so callers must cast the result.
 */
fun <L, R> Either<L, R>.fold(fnL: (L) -> Any, fnR: (R) -> Any): Any =
    when (this) {
        is Either.Right -> fnR(r)
        is Either.Left -> fnL(l)
    }

/**
 * The Left value is discarded.
 */
fun <L, R> Either<L, R>.getOrElse(other: R): R =
    when (this) {
        is Either.Right -> r
        is Either.Left -> other
    }
