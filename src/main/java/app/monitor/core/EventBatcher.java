/*
 * Subclasses run a check in scan, time it with measure and count its category with reportTimed.
 * The string, list and certificate events they add pile up in one list. A flush sends those events
 * as one batch under the current session id, with one extra field holding the flush name and
 * level, and then empties the list. flushIfChanged skips the send when the events equal the last
 * batch sent, so a finding that repeats unchanged is reported only once.
 */
package app.monitor.core;

import android.content.Context;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.identity.SessionIdHolder;
import app.report.device.CertificateInfo;
import app.report.device.JsonField;
import app.report.device.JsonWritable;
import app.report.device.MetricEntry;
import app.report.device.ReportCollector;
import app.report.device.StringListField;

/**
 * Base of the checks: collects the events a check finds and sends them, with its timings, through
 * the ReportCollector.
 */
public class EventBatcher {

    private final ReportCollector collector;
    /**
     * Every method that writes this list is synchronized on this object, directly or through
     * addStringEvent.
     */
    private final List<JsonWritable> events = new ArrayList<>();
    /**
     * Events of the last batch sent, without the name/level field; send compares against it for
     * flushIfChanged.
     */
    private List<JsonWritable> lastSent = new ArrayList<>();

    public EventBatcher(ReportCollector collector) {
        this.collector = collector;
    }

    /** Runs the check on the given context; checks that scan the device override it. */
    public void scan(Context context) {
    }

    public TimedResult measure(Supplier<TimedResult> check) {
        long start = System.currentTimeMillis();
        TimedResult result = check.get();
        // The duration is stored on the result itself, so reportTimed can read it later.
        result.setDurationMillis(System.currentTimeMillis() - start);
        return result;
    }

    public void reportTimed(String key, TimedResult result) {
        // DETECTED takes precedence: a result whose primary part failed counts as DETECTED even
        // when the other parts failed too, and WARNING applies only when the primary part passed.
        MetricEntry.Category category = result.isAllowed() ? MetricEntry.Category.DETECTED
                : result.needsWarning() ? MetricEntry.Category.WARNING : MetricEntry.Category.CLEAN;
        collector.getStore().record(key, category, result.getDurationMillis());
    }

    public synchronized void addStringEvent(String key, String value) {
        events.add(new JsonField(key, value));
    }

    public void reportFinding(String key, String value) {
        addStringEvent(key, value);
    }

    public void addPlaceholder(String key, String value) {
        addStringEvent(key, value);
    }

    public void reportError(String key, String message) {
        addStringEvent(key, message);
    }

    public synchronized void addListEvent(String key, List<String> values) {
        events.add(new StringListField(key, values));
    }

    public synchronized void addCertificateEvent(String key, X509Certificate certificate) {
        events.add(new CertificateInfo(key, certificate));
    }

    public void flush(String name) {
        send(name, 0, false);
    }

    public void flushOnCondition(String name, int level) {
        send(name, level, false);
    }

    /** Sends the events only when they differ from the ones sent last. */
    public void flushIfChanged(String name, int level) {
        send(name, level, true);
    }

    private synchronized void send(String name, int level, boolean onlyIfChanged) {
        // List equality compares the events one by one, in order, using their own equals. The list
        // is cleared on this path too, so skipped events do not leak into the next batch.
        if (events.isEmpty() || (onlyIfChanged && events.equals(lastSent))) {
            events.clear();
            return;
        }
        // Copied before the name/level field is appended, so the next comparison sees only raw
        // events.
        lastSent = new ArrayList<>(events);
        // A separate copy goes to the asynchronous submit, so clearing events below does not
        // change the batch being sent.
        List<JsonWritable> batch = new ArrayList<>(events);
        batch.add(new JsonField(name, String.valueOf(level)));
        events.clear();
        collector.submitReportAsync(SessionIdHolder.getSessionId(), batch);
    }
}
