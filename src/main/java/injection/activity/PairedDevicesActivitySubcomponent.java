/*
 * Declares a Dagger subcomponent that injects a PairedDevicesActivity; its nested factory creates
 * an injector for a given activity instance.
 */
package injection.activity;

import com.zallador.presentation.view.device.PairedDevicesActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface PairedDevicesActivitySubcomponent extends AndroidInjector<PairedDevicesActivity> {

    @Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<PairedDevicesActivity> {
    }
}
