/*
 * Exposes GattModule.getCharacteristic4 as a Factory. get() and newInstance both call the module,
 * which builds a new read-only characteristic per call, and a null result raises
 * NullPointerException.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Characteristic4Factory
    implements Factory<BluetoothGattCharacteristic> {
  private final GattModule module;

  public Characteristic4Factory(GattModule module) {
    this.module = module;
  }

  public static Characteristic4Factory create(GattModule module) {
    return new Characteristic4Factory(module);
  }

  public static BluetoothGattCharacteristic newInstance(GattModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCharacteristic4());
  }

  @Override
  public BluetoothGattCharacteristic get() {
    return newInstance(module);
  }
}
