package injection.activity;

import com.zallador.presentation.view.feedback.FeedbackActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/** Injector for an Activity that will be injected at runtime. */
@Subcomponent
public interface FeedbackActivitySubcomponent extends AndroidInjector<FeedbackActivity> {
    /** Factory for this injector. */
    @Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<FeedbackActivity> {}
}
