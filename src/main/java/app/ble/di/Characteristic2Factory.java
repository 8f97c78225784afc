/*
 * Exposes GattModule.getCharacteristic2 as a Factory. Each get() asks the module for a new
 * read-only characteristic, and checkNotNullFromProvides raises NullPointerException if the module
 * returns null.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Characteristic2Factory
    implements Factory<BluetoothGattCharacteristic> {
  private final GattModule module;

  public Characteristic2Factory(GattModule module) {
    this.module = module;
  }

  public static Characteristic2Factory create(GattModule module) {
    return new Characteristic2Factory(module);
  }

  public static BluetoothGattCharacteristic newInstance(GattModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCharacteristic2());
  }

  @Override
  public BluetoothGattCharacteristic get() {
    return newInstance(module);
  }
}
