package app.pipeline

/** The input of a task that takes none. */
object DefaultInstance
