/*
 * Exposes GattModule.getCharacteristic1 as a Factory. get() and newInstance both call the module,
 * which builds a new read-only characteristic each time, and a null result raises
 * NullPointerException.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Characteristic1Factory
    implements Factory<BluetoothGattCharacteristic> {
  private final GattModule module;

  public Characteristic1Factory(GattModule module) {
    this.module = module;
  }

  public static Characteristic1Factory create(GattModule module) {
    return new Characteristic1Factory(module);
  }

  public static BluetoothGattCharacteristic newInstance(GattModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCharacteristic1());
  }

  @Override
  public BluetoothGattCharacteristic get() {
    return newInstance(module);
  }
}
