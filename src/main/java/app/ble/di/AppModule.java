package app.ble.di;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

/**
 * Bluetooth system pieces: the manager of the device and the settings the pairing advertisement uses.
 */
public final class AppModule {
    public BluetoothManager provideBluetoothManager(Application application) {
        return (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * Connectable, so that the PC can open the GATT server it finds through the advertised UUID.
     */
    public AdvertiseSettings provideAdvertiseSettings() {
        return new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build();
    }
}
