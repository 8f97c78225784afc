/*
 * Exposes GattModule.getService as a Factory. It is unscoped, so every get produces a new
 * BluetoothGattService with no characteristics attached, and a null result raises
 * NullPointerException.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GattServiceFactory implements Factory<BluetoothGattService> {
  private final GattModule module;

  public GattServiceFactory(GattModule module) {
    this.module = module;
  }

  public static GattServiceFactory create(GattModule module) {
    return new GattServiceFactory(module);
  }

  public static BluetoothGattService newInstance(GattModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getService());
  }

  @Override
  public BluetoothGattService get() {
    return newInstance(module);
  }
}
