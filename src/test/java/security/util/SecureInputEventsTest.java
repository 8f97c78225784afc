package security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SecureInputEvents runs the device checks once and reports touches through an obscured window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureInputEventsTest {

    @Test
    public void obscuredTouchTriggersTheListenerAndPlainTouchDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        int[] calls = {0};
        SecureInputEvents.setListener(() -> calls[0]++);
        SecureInputEvents.init(app);

        assertFalse(SecureInputEvents.isEventSecure(touch(0)));
        assertEquals(0, calls[0]);

        assertTrue(SecureInputEvents.isEventSecure(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
        assertEquals(1, calls[0]);
    }

    private static MotionEvent touch(int flags) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_FINGER;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{pointer},
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()}, 0, 0, 1f, 1f, 0, 0, 0, flags);
    }
}
