/*
 * Dagger factory that builds a ConfigProvider from Bluetooth system services, the application and
 * package manager, advertise settings, a GATT service, seven GATT characteristics and a Json
 * serializer. It stores one Provider per dependency and resolves them all only when get() is
 * called, then passes the results positionally to the ConfigProvider constructor. Neither the
 * factory nor its get() keeps any state between calls beyond the providers.
 */
package app.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseSettings;
import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class BleAdvertiserFactory implements Factory<ConfigProvider> {
  private final Provider<BluetoothManager> bluetoothManager;

  private final Provider<Application> application;

  private final Provider<PackageManager> packageManager;

  private final Provider<AdvertiseSettings> advertiseSettings;

  private final Provider<BluetoothGattService> gattService;

  /**
   * The seven characteristic providers share one type and are told apart only by position.
   * Swapping two in the constructor or in create still compiles but hands ConfigProvider the wrong
   * characteristic.
   */
  private final Provider<BluetoothGattCharacteristic> characteristic1;

  private final Provider<BluetoothGattCharacteristic> characteristic2;

  private final Provider<BluetoothGattCharacteristic> characteristic3;

  private final Provider<BluetoothGattCharacteristic> characteristic4;

  private final Provider<BluetoothGattCharacteristic> characteristic5;

  private final Provider<BluetoothGattCharacteristic> characteristic6;

  private final Provider<BluetoothGattCharacteristic> characteristic7;

  /**
   * Serializer handed to ConfigProvider last. Its configuration comes from whatever provider the
   * component binds.
   */
  private final Provider<Json> json;

  /**
   * Thirteen providers are stored as given, with no null checks. A null provider fails only later,
   * when get() dereferences it.
   */
  public BleAdvertiserFactory(Provider<BluetoothManager> bluetoothManager,
      Provider<Application> application, Provider<PackageManager> packageManager,
      Provider<AdvertiseSettings> advertiseSettings, Provider<BluetoothGattService> gattService,
      Provider<BluetoothGattCharacteristic> characteristic1,
      Provider<BluetoothGattCharacteristic> characteristic2,
      Provider<BluetoothGattCharacteristic> characteristic3,
      Provider<BluetoothGattCharacteristic> characteristic4,
      Provider<BluetoothGattCharacteristic> characteristic5,
      Provider<BluetoothGattCharacteristic> characteristic6,
      Provider<BluetoothGattCharacteristic> characteristic7, Provider<Json> json) {
    this.bluetoothManager = bluetoothManager;
    this.application = application;
    this.packageManager = packageManager;
    this.advertiseSettings = advertiseSettings;
    this.gattService = gattService;
    this.characteristic1 = characteristic1;
    this.characteristic2 = characteristic2;
    this.characteristic3 = characteristic3;
    this.characteristic4 = characteristic4;
    this.characteristic5 = characteristic5;
    this.characteristic6 = characteristic6;
    this.characteristic7 = characteristic7;
    this.json = json;
  }

  @Override
  public ConfigProvider get() {
    // Each call resolves every provider in field order and creates a fresh ConfigProvider. For
    // example, if a characteristic provider returns new objects, two get() calls yield two
    // ConfigProviders with distinct characteristic instances.
    return newInstance(bluetoothManager.get(), application.get(), packageManager.get(),
        advertiseSettings.get(), gattService.get(), characteristic1.get(), characteristic2.get(), characteristic3.get(), characteristic4.get(), characteristic5.get(), characteristic6.get(), characteristic7.get(), json.get());
  }

  /**
   * Static creation path used by generated component code. It takes the providers in exactly the
   * constructor order.
   */
  public static BleAdvertiserFactory create(Provider<BluetoothManager> bluetoothManager,
      Provider<Application> application, Provider<PackageManager> packageManager,
      Provider<AdvertiseSettings> advertiseSettings, Provider<BluetoothGattService> gattService,
      Provider<BluetoothGattCharacteristic> characteristic1,
      Provider<BluetoothGattCharacteristic> characteristic2,
      Provider<BluetoothGattCharacteristic> characteristic3,
      Provider<BluetoothGattCharacteristic> characteristic4,
      Provider<BluetoothGattCharacteristic> characteristic5,
      Provider<BluetoothGattCharacteristic> characteristic6,
      Provider<BluetoothGattCharacteristic> characteristic7, Provider<Json> json) {
    return new BleAdvertiserFactory(bluetoothManager, application, packageManager, advertiseSettings, gattService, characteristic1, characteristic2, characteristic3, characteristic4, characteristic5, characteristic6, characteristic7, json);
  }

  /**
   * Builds ConfigProvider directly from resolved values, bypassing providers. The argument order
   * must match the ConfigProvider constructor one to one.
   */
  public static ConfigProvider newInstance(BluetoothManager bluetoothManager, Application application, PackageManager packageManager, AdvertiseSettings advertiseSettings, BluetoothGattService gattService, BluetoothGattCharacteristic characteristic1, BluetoothGattCharacteristic characteristic2, BluetoothGattCharacteristic characteristic3, BluetoothGattCharacteristic characteristic4, BluetoothGattCharacteristic characteristic5, BluetoothGattCharacteristic characteristic6, BluetoothGattCharacteristic characteristic7, Json json) {
    return new ConfigProvider(bluetoothManager, application, packageManager, advertiseSettings, gattService, characteristic1, characteristic2, characteristic3, characteristic4, characteristic5, characteristic6, characteristic7, json);
  }
}
