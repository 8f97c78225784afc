/*
 * Exposes GattModule.getCharacteristic7 as a Factory, the last of the seven passed to
 * BleAdvertiserFactory. Each get() builds a new read-only characteristic through the module, and a
 * null return raises NullPointerException.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Characteristic7Factory implements
        Factory<BluetoothGattCharacteristic> {
    private final GattModule module;

    public Characteristic7Factory(GattModule module) {
        this.module = module;
    }

    public static Characteristic7Factory create(GattModule module) {
        return new Characteristic7Factory(module);
    }

    public static BluetoothGattCharacteristic newInstance(GattModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getCharacteristic7());
    }

    @Override
    public BluetoothGattCharacteristic get() {
        return newInstance(this.module);
    }
}
