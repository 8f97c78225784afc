/*
 * Exposes GattModule.getCharacteristic6 as a Factory. get() delegates through newInstance to the
 * module, which creates a new read-only characteristic each time, and a null result raises
 * NullPointerException.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Characteristic6Factory
    implements Factory<BluetoothGattCharacteristic> {
  private final GattModule module;

  public Characteristic6Factory(GattModule module) {
    this.module = module;
  }

  public static Characteristic6Factory create(GattModule module) {
    return new Characteristic6Factory(module);
  }

  public static BluetoothGattCharacteristic newInstance(GattModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCharacteristic6());
  }

  @Override
  public BluetoothGattCharacteristic get() {
    return newInstance(module);
  }
}
