package app.monitor.core;

/**
 * Outcome of one check run: three partial results, each true when that part found nothing, and the
 * time the run took.
 */
public final class TimedResult {

    private final boolean primaryClean;
    private final boolean secondaryClean;
    private final boolean tertiaryClean;
    private long durationMillis;

    public TimedResult(boolean primaryClean, boolean secondaryClean, boolean tertiaryClean) {
        this.primaryClean = primaryClean;
        this.secondaryClean = secondaryClean;
        this.tertiaryClean = tertiaryClean;
    }

    /** True when the main part of the check found its threat: the check reports it. */
    public boolean isAllowed() {
        return !primaryClean;
    }

    /** True when one of the other parts found something: the collected events are sent. */
    public boolean needsWarning() {
        return !secondaryClean || !tertiaryClean;
    }

    long getDurationMillis() {
        return durationMillis;
    }

    void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }
}
