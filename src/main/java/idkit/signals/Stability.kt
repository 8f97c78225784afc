package idkit.signals

/** How stable the signals behind a fingerprint are. */
enum class Stability {
    OPTIMAL
}
