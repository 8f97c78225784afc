/*
 * Declares a Dagger subcomponent that injects a ConsentActivity; its nested factory creates an
 * injector for a given activity instance.
 */
package injection.activity;

import com.zallador.presentation.view.consent.ConsentActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ConsentActivitySubcomponent extends AndroidInjector<ConsentActivity> {

    @Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<ConsentActivity> {}
}
