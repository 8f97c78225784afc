package eu.inloop.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.zallador.idport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import eu.inloop.viewmodel.base.ViewModelBaseActivity;

/** The screens' base: one view model per screen, kept when the screen is re-created, bound to it and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewModelHelperTest {

    public interface CountView extends IView {
        int count();
    }

    public static class CountModel extends AbstractViewModel<CountView> {
        boolean destroyed;

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    public static class CountActivity extends ViewModelBaseActivity<CountView, CountModel> implements CountView {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setModelView(this);
        }

        @Override
        public int count() {
            return 7;
        }
    }

    @Test
    public void oneModelPerScreenKeptAcrossRecreationAndDroppedWhenTheScreenFinishes() {
        ActivityController<CountActivity> screen = Robolectric.buildActivity(CountActivity.class).setup();
        CountModel model = screen.get().getViewModel();
        assertEquals(7, model.getViewOptional().count());

        screen.recreate();
        assertSame(model, screen.get().getViewModel());
        assertSame(screen.get(), model.getView());

        CountModel other = Robolectric.buildActivity(CountActivity.class).setup().get().getViewModel();
        assertNotNull(other);
        assertTrue(other != model);

        screen.get().finish();
        screen.pause().stop().destroy();
        assertTrue(model.destroyed);
        assertNull(model.getView());
        assertEquals(0, model.getViewOptional().count());
    }
}
