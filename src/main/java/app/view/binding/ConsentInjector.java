/*
 * Member injector that writes the given LifecycleListener into the ConsentActivity's navigator
 * field.
 */
package app.view.binding;

import appevents.LifecycleListener;

import com.zallador.presentation.view.consent.ConsentActivity;

public final class ConsentInjector {

    public static void injectConsentPresenter(ConsentActivity instance, LifecycleListener presenter) {
        instance.navigator = presenter;
    }
}
