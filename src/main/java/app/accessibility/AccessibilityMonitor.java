/*
 * Watches the device's enabled accessibility services and reports when the set of enabled services
 * outside a fixed exclusion list changes. A lazily created singleton builds its own
 * ReportCollector on first use. Registering the first Observer starts a poll on a one-thread
 * scheduler every three seconds, and removing the last one cancels it. Each poll rebuilds the set
 * of unlisted package names, queues and flushes a list event through EventBatcher when that set
 * differs from the one stored, reports a timed result, and passes the boolean to StateNotifier,
 * which notifies observers only when the value differs from the last one.
 */
package app.accessibility;

import app.identity.AssetExtractor;
import app.monitor.core.EventBatcher;
import app.monitor.core.TimedResult;
import app.monitor.device.DeviceInfo;
import app.monitor.device.SdkConfigImpl;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.StorageHolder;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AccessibilityMonitor extends EventBatcher {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built monitor.
     */
    private static volatile AccessibilityMonitor instance;
    private static final String lookupKey = StringDecoder.decode("");
    //whitelisted services
    private final static List<String> excludedServices = Arrays.asList(StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    );
    /**
     * Queried afresh on every poll; the monitor keeps no copy of the service list apart from the
     * stored set of package names.
     */
    private final AccessibilityManager accessibilityManager;
    /**
     * A single thread plus scheduleWithFixedDelay means one poll finishes before the next delay
     * starts, so two polls never run at once.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Kept so that unregisterListener can cancel the running poll once the last observer leaves.
     */
    private ScheduledFuture<?> pollingTask;

    private StateNotifier notifier = new StateNotifier();
    /**
     * Last reported set of unlisted package names; it starts empty, so the first poll that finds
     * any unlisted package sends a report.
     */
    private Set<String> enabledServices = new HashSet<>();

    private AccessibilityMonitor(AccessibilityManager accessibilityManager, ReportCollector reportCollector) {
        super(reportCollector);
        this.accessibilityManager = accessibilityManager;
    }

    /**
     * A null manager returns null without creating anything; after the first creation both
     * arguments are only checked or ignored, so later callers get the same monitor regardless of
     * what they pass.
     */
    public static AccessibilityMonitor getInstance(AccessibilityManager manager, Context context) {
        if (manager == null) {
            return null;
        }

        if (instance == null) {
            synchronized (AccessibilityMonitor.class) {
                if (instance == null) {
                    // The collector is assembled from the stored config, device info and the asset
                    // extractor's verified path, and becomes the ReportCollector handed to
                    // EventBatcher.
                    SdkConfigImpl config = SdkConfigImpl.create(new StorageHolder(context),context);
                    AssetExtractor assetExtractor = new AssetExtractor(context, StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    ReportCollector collector = new ReportCollector(config, deviceInfo, assetExtractor.getVerifiedPath());
                    instance = new AccessibilityMonitor(manager, collector);
                }
            }
        }
        return instance;
    }

    public void registerListener(Observer observer) {
        if (observer == null) {
            return;
        }

        this.notifier.addObserver(observer);

        // Only the first observer starts polling: the initial delay is 0, so a check runs at once,
        // then three seconds after each run ends.
        if (this.notifier.countObservers() == 1) {
            this.pollingTask = this.scheduler
                    .scheduleWithFixedDelay(this.createPollingTask(), 0, 3, TimeUnit.SECONDS);
        }
    }

    public void unregisterListener(Observer observer) {
        if (observer == null) {
            return;
        }

        this.notifier.deleteObserver(observer);

        // cancel(true) also interrupts a poll that is running at that moment.
        if (this.notifier.countObservers() == 0) {
            this.pollingTask.cancel(true);
        }
    }

    private boolean sameServices(Set<String> serviceSet) {
        return this.enabledServices.equals(serviceSet);
    }

    /**
     * Collects the package name of every enabled service not on the exclusion list; the result
     * stays true only when none is found. Example: enabled packages A (listed) and B (not) give
     * the set {B} and false; if the stored set is already {B} nothing is sent, otherwise B is
     * reported, stored and flushed.
     */
    private boolean updateEnabledServices() {
        List<AccessibilityServiceInfo> enabledServices =
                this.accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        HashSet<String> serviceSet = new HashSet<>();
        boolean excluded = true;

        for (AccessibilityServiceInfo i : enabledServices) {
            if (!excludedServices.contains(i.getResolveInfo().serviceInfo.applicationInfo.packageName)) {
                serviceSet.add(i.getResolveInfo().serviceInfo.applicationInfo.packageName);
                excluded = false;
            }
        }

        // When every service is listed the stored set is left as it was, so returning later to
        // that same unlisted set is not reported a second time.
        if (excluded || this.sameServices(serviceSet)) {
            return excluded;
        }

        // The event is queued before the stored set is replaced and the batch flushed, so the
        // flush includes this list.
        this.addListEvent(StringDecoder.decode(""), new ArrayList<>(serviceSet));
        this.enabledServices = serviceSet;
        this.flush(StringDecoder.decode(""));

        return excluded;
    }

    /**
     * Checks the enabled accessibility services and reports a changed set of unlisted ones.
     *
     * @return true if every enabled service is on the list, otherwise false.
     */
    public static boolean isAnyServiceEnabled(AccessibilityMonitor instance) {
        return instance.updateEnabledServices();
    }

    public static StateNotifier getNotifier(AccessibilityMonitor instance) {
        return instance.notifier;
    }

    private Runnable createPollingTask() {
        return new Runnable() {
            @Override
            public void run() {
                // Order matters: the check runs and may report first, then the timed result is
                // recorded, and only then are observers told.
                boolean result = AccessibilityMonitor.isAnyServiceEnabled(AccessibilityMonitor.this);
                reportEvent(AccessibilityMonitor.this, StringDecoder.decode(""), new TimedResult(true, result, true));
                AccessibilityMonitor.getNotifier(AccessibilityMonitor.this).setState(result);
            }
        };
    }

    public static void reportEvent(AccessibilityMonitor instance, String lookupKey, TimedResult timedResult) {
        instance.reportTimed(lookupKey, timedResult);
    }

    /**
     * lastState is null until the first setState, so the first poll always notifies observers,
     * whatever the result.
     */
    public class StateNotifier extends Observable {
        private Boolean lastState;

        private StateNotifier() {
        }

        public void setState(boolean state) {
            // setChanged must come before notifyObservers, otherwise Observable skips notifying;
            // equal repeated values leave observers untouched.
            if (this.lastState == null || !this.lastState.equals(state)) {
                this.lastState = state;
                this.setChanged();
                this.notifyObservers(this.lastState);
            }
        }
    }
}
