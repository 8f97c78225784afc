/*
 * Member injector that assigns the given PairedDevicesAdapter straight into the activity's adapter
 * field, with no checks on either argument.
 */
package app.di.binding;

import com.zallador.presentation.view.device.PairedDevicesActivity;

import pairing3.PairedDevicesAdapter;

public final class PairedDevicesInjector {

    public static void injectPairedDevicesPresenter(PairedDevicesActivity activity, PairedDevicesAdapter adapter) {
        activity.adapter = adapter;
    }
}
