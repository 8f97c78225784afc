/*
 * Inspects input events for touches delivered while another window covered the app, and records
 * which installed packages hold one granted permission at that moment. handleEvent classifies each
 * event, reports a timed result and flushes batched data when that result calls for a warning.
 * handleMotionEvent keeps the last package set in grantedPackages, so it adds events only when
 * that set changes. All output goes through the EventBatcher methods to the ReportCollector.
 */
package app.input.permission;

import app.monitor.core.EventBatcher;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PermissionScanner extends EventBatcher {
    private static final String encodedTag = StringDecoder.decode("");
    private static final String encodedLabel = StringDecoder.decode("");
    private final Context appContext;
    /**
     * Starts empty, so an obscured touch that finds no matching packages counts as unchanged and
     * adds no events.
     */
    private Set<String> grantedPackages = new HashSet<>();

    public PermissionScanner(ReportCollector collector, Context context) {
        super(collector);
        this.appContext = context;
    }

    /**
     * Non-motion events count as unhandled and add a placeholder entry. The result's second flag
     * is set when the event was not handled, and needsWarning is worked out from these flags
     * inside TimedResult.
     */
    public boolean handleEvent(InputEvent inputEvent) {
        boolean isHandled;
        if (inputEvent instanceof MotionEvent) {
            isHandled = handleMotionEvent((MotionEvent) inputEvent);
        }
        else {
            isHandled = false;
            addPlaceholder(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        TimedResult result = new TimedResult(true, !isHandled, true);
        reportTimed(StringDecoder.decode(""), result);

        if (result.needsWarning()) {
            flush(StringDecoder.decode(""));
        }

        return isHandled;
    }

    /**
     * Either obscured flag qualifies; true is returned for every obscured touch, whether or not
     * the package set changed, and false otherwise.
     */
    private boolean handleMotionEvent(MotionEvent motionEvent) {
        if (hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_OBSCURED)
                || hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)) {

            List<String> packages = queryPackagesWithPermission(appContext);
            Set<String> updatedSet = new HashSet<>(packages);
            // Only report when the set of packages changed since the last obscured touch
            if (!isSameAsGranted(updatedSet)) {
                grantedPackages = updatedSet;

                String flagStatus = statusFor(motionEvent.getFlags());
                addStringEvent(StringDecoder.decode(""), flagStatus);

                addListEvent(StringDecoder.decode(""), packages);
            }

            return true;
        }
        return false;
    }

    /**
     * When both flags are set, the fully obscured status wins because it is tested first.
     */
    private String statusFor(int flags) {
        if (hasFlag(flags, MotionEvent.FLAG_WINDOW_IS_OBSCURED)) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    /**
     * GET_PERMISSIONS is needed so that each PackageInfo carries requestedPermissions and
     * requestedPermissionsFlags.
     */
    private List<String> queryPackagesWithPermission(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedApps = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        return filterPackagesRequestingPermission(installedApps);
    }

    /**
     * Keeps a package only when the flag at the matched permission's index has
     * REQUESTED_PERMISSION_GRANTED; the loop stops at the first match, so each package appears at
     * most once. Packages with null or empty permission arrays are skipped, and the capacity of 30
     * is only a sizing hint.
     */
    private List<String> filterPackagesRequestingPermission(List<PackageInfo> packages) {
        List<String> filteredList = new ArrayList<>(30);

        for (PackageInfo packageInfo : packages) {
            if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                    if (packageInfo.requestedPermissions[i].equals(StringDecoder.decode(""))) {
                        boolean isGranted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;

                        if (isGranted) {
                            filteredList.add(packageInfo.packageName);
                        }

                        break;
                    }
                }
            }
        }

        return filteredList;
    }

    private boolean isSameAsGranted(Set<String> newPackageSet) {
        return grantedPackages.equals(newPackageSet);
    }

    /**
     * Requires every bit of flag to be present; for the single-bit flags used here this equals a
     * nonzero test.
     */
    private boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
