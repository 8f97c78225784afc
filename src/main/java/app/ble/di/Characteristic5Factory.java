/*
 * Exposes GattModule.getCharacteristic5 as a Factory. Nothing is cached, so each get() yields a
 * new read-only characteristic from the module, and a null return raises NullPointerException.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Characteristic5Factory
    implements Factory<BluetoothGattCharacteristic> {
  private final GattModule module;

  public Characteristic5Factory(GattModule module) {
    this.module = module;
  }

  public static Characteristic5Factory create(GattModule module) {
    return new Characteristic5Factory(module);
  }

  public static BluetoothGattCharacteristic newInstance(GattModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCharacteristic5());
  }

  @Override
  public BluetoothGattCharacteristic get() {
    return newInstance(module);
  }
}
