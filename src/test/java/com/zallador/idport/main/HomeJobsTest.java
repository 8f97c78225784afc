package com.zallador.idport.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.device.info2.CmsdkCore;
import app.events.TimberLogger;
import app.events.TrustListClient;
import com.zallador.idport.R;
import com.zallador.idport.main.help.HelpListActivity;
import com.zallador.idport.talsec.CheckDeviceActivity;
import com.zallador.idport.utils.IdportHelper;
import host.keystore.AndroidKeyStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's jobs that need no account: help list and detail, about, the device check rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void initCore() {
        AndroidKeyStoreProvider.install();
        // as LauncherActivity does before any screen
        CmsdkCore.init(RuntimeEnvironment.getApplication(), IdportHelper.buildConfig(null), new TimberLogger(), null);
        new TrustListClient().configureSsl(null);
    }

    @Test
    public void tappedHelpItemOpensItsDetail() {
        Activity list = Robolectric.buildActivity(HelpListActivity.class,
                HelpListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        RecyclerView items = list.findViewById(R.id.recyclerViewHelpItems);
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        View first = items.getChildAt(0);
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        items.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Activity detail = Robolectric.buildActivity(com.zallador.idport.main.help.HelpDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(HelpListActivity.loadHelpItems(list).get(0).getTitle(),
                ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndDeviceCheckItsRows() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

        Activity check = Robolectric.buildActivity(CheckDeviceActivity.class).setup().get();
        assertTrue(((RecyclerView) check.findViewById(R.id.recyclerCheckDevice)).getAdapter().getItemCount() > 0);
    }
}
