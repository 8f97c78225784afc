/*
 * Exposes GattModule.getCharacteristic3 as a Factory. Every get() goes through newInstance to the
 * module, which creates a fresh read-only characteristic, and a null return raises
 * NullPointerException.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Characteristic3Factory
    implements Factory<BluetoothGattCharacteristic> {
  private final GattModule module;

  public Characteristic3Factory(GattModule module) {
    this.module = module;
  }

  public static Characteristic3Factory create(GattModule module) {
    return new Characteristic3Factory(module);
  }

  public static BluetoothGattCharacteristic newInstance(GattModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCharacteristic3());
  }

  @Override
  public BluetoothGattCharacteristic get() {
    return newInstance(module);
  }
}
