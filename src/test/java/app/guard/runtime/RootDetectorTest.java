/*
 * Builds a RootDetector from the real storage and reporting classes. It counts the levels its
 * callback receives over two checks of the same application.
 */
package app.guard.runtime;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import app.monitor.device.DeviceInfo;
import app.monitor.device.SdkConfigImpl;
import app.report.device.ReportCollector;
import app.storage.BitmaskStore;
import app.storage.InstallIdStore;
import app.storage.StorageHolder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A debuggable build is reported as a threat; a release build on this host is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootDetectorTest {

    @Test
    public void onlyADebuggableBuildIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // An install id is stored before StorageHolder is created, and storage.getInstallId() is
        // then handed to BitmaskStore.
        new InstallIdStore(app).setBytes(new byte[2]);
        StorageHolder storage = new StorageHolder(app);
        ReportCollector collector = new ReportCollector(SdkConfigImpl.create(storage, app), new DeviceInfo(app), null);
        List<Integer> threats = new ArrayList<>();
        // The callback records only the level, one list entry per reported threat.
        RootDetector detector = new RootDetector(collector, new BitmaskStore(storage.getInstallId()), (level, threat) -> threats.add(level));

        detector.performCheck(app);
        assertEquals(0, threats.size());

        // The flag is set on the application's own ApplicationInfo, so the same detector meets a
        // debuggable build on its next check. The count going from 0 to 1 means that check
        // reported exactly once.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        detector.performCheck(app);
        assertEquals(1, threats.size());
    }
}
