/*
 * Wires the graph behind BleComponent: the constructor runs initialize once, which turns the
 * module instances and the Application into a chain of Provider objects, each built from providers
 * assigned before it. Nothing is constructed until a getter is called, and the getter then pulls
 * through its chain on demand. Providers wrapped in DoubleCheck create their value once per
 * component and reuse it afterwards, while bare factories call their module method on every get.
 * The only entry point is builder().
 */
package app.ble.di;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseSettings;
import android.content.pm.PackageManager;
import android.security.keystore.KeyProtection;

import app.base64.Codec;
import app.bluetooth.BleAdvertiserFactory;
import app.bluetooth.ConfigProvider;
import app.codec.HolderFactory;
import app.crypto2.KeyEntryFactory;
import app.crypto2.KeyGeneratorFactory;
import app.crypto2.KeyStoreManager;
import app.device.DeviceInfoRepository;
import app.device.SignatureCheckerFactory;
import app.usecase.LocalStorage;
import advertising.AdvertiserApi;
import crypto.CryptoService;
import crypto.KeyStorageService;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class BleComponentImpl implements BleComponent {
  private Provider<Application> applicationProvider;

  private Provider<BluetoothManager> bluetoothManagerProvider;

  private Provider<PackageManager> packageManagerProvider;

  private Provider<AdvertiseSettings> advertiseSettingsProvider;

  private Provider<BluetoothGattService> gattServiceProvider;

  private Provider<BluetoothGattCharacteristic> characteristic1Provider;

  private Provider<BluetoothGattCharacteristic> characteristic2Provider;

  private Provider<BluetoothGattCharacteristic> characteristic3Provider;

  private Provider<BluetoothGattCharacteristic> characteristic4Provider;

  private Provider<BluetoothGattCharacteristic> characteristic5Provider;

  private Provider<BluetoothGattCharacteristic> characteristic6Provider;

  private Provider<BluetoothGattCharacteristic> characteristic7Provider;

  private Provider<Json> jsonProvider;

  private Provider<ConfigProvider> configProvider;

  private Provider<AdvertiserApi> sessionProvider;

  private Provider<CryptoService> scannerProvider;

  private Provider<KeyStore> keyStoreProvider;

  private Provider<KeyProtection> keyProtectionProvider;

  private Provider<KeyStoreManager> storageProvider;

  private Provider<KeyStorageService> repositoryProvider;

  private Provider<Codec> scanSettingsProvider;

  private Provider<String> stringProvider;

  private Provider<DeviceInfoRepository> adapterProvider;

  private Provider<LocalStorage> receiverProvider;

  private BleComponentImpl(AppModule appModuleParam, GattModule gattModuleParam,
      KeyStoreProvider keyStoreProviderParam, BleModule bleModuleParam,
      JsonProvider jsonProviderParam, Application applicationParam) {

    initialize(appModuleParam, gattModuleParam, keyStoreProviderParam, bleModuleParam,
        jsonProviderParam, applicationParam);
  }

  public static BleComponent.Builder builder() {
    return new BleComponentBuilder();
  }

  /**
   * Assignment order matters because each create call captures the Provider objects it receives at
   * that moment. A field must be set before any later line passes it on, or that factory would
   * hold null and fail on first get.
   */
  private void initialize(final AppModule appModuleParam, final GattModule gattModuleParam,
      final KeyStoreProvider keyStoreProviderParam, final BleModule bleModuleParam,
      final JsonProvider jsonProviderParam, final Application applicationParam) {
    // InstanceFactory.create rejects a null Application and returns this same instance on every
    // get; every Application-dependent provider below starts from it.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // DoubleCheck makes this a lazy per-component singleton: the BluetoothManager is obtained on
    // first get and reused afterwards.
    this.bluetoothManagerProvider =
        DoubleCheck.provider(BluetoothManagerFactory.create(appModuleParam, applicationProvider));
    // Unscoped, so each get asks BleModule again; both the advertiser factory and the signature
    // checker factory read from it.
    this.packageManagerProvider =
        PackageManagerFactory.create(bleModuleParam, applicationProvider);
    this.advertiseSettingsProvider =
        DoubleCheck.provider(AdvertiseSettingsFactory.create(appModuleParam));
    // The service provider and the seven characteristic providers are unscoped, so each get builds
    // new platform objects through GattModule.
    this.gattServiceProvider = GattServiceFactory.create(gattModuleParam);
    this.characteristic1Provider = Characteristic1Factory.create(gattModuleParam);
    this.characteristic2Provider = Characteristic2Factory.create(gattModuleParam);
    this.characteristic3Provider = Characteristic3Factory.create(gattModuleParam);
    this.characteristic4Provider = Characteristic4Factory.create(gattModuleParam);
    this.characteristic5Provider = Characteristic5Factory.create(gattModuleParam);
    this.characteristic6Provider = Characteristic6Factory.create(gattModuleParam);
    this.characteristic7Provider = Characteristic7Factory.create(gattModuleParam);
    this.jsonProvider = JsonFactory.create(jsonProviderParam);
    // Combines the manager, application, package manager, settings, service, all seven
    // characteristics and Json; it is read only through sessionProvider.
    this.configProvider =
        BleAdvertiserFactory.create(bluetoothManagerProvider, applicationProvider,
            packageManagerProvider, advertiseSettingsProvider, gattServiceProvider,
            characteristic1Provider, characteristic2Provider, characteristic3Provider,
            characteristic4Provider, characteristic5Provider, characteristic6Provider,
            characteristic7Provider, jsonProvider);
    // The raw cast fills the AdvertiserApi slot without a compile-time check, so the object
    // BleAdvertiserFactory supplies must also be an AdvertiserApi, or getSession throws
    // ClassCastException. DoubleCheck builds that object once per component.
    this.sessionProvider = DoubleCheck.provider((Provider) configProvider);
    this.scannerProvider = DoubleCheck.provider((Provider) KeyGeneratorFactory.getInstance());
    // The KeyStore and the KeyProtection both come from the same KeyStoreProvider module, and each
    // is created once per component.
    this.keyStoreProvider = DoubleCheck.provider(KeyStoreFactory.create(keyStoreProviderParam));
    this.keyProtectionProvider =
        DoubleCheck.provider(KeyProtectionFactory.create(keyStoreProviderParam));
    // Unscoped by itself, but it is read only through repositoryProvider, which caches the result.
    this.storageProvider =
        KeyEntryFactory.create(keyStoreProvider, keyProtectionProvider);
    this.repositoryProvider = DoubleCheck.provider((Provider) storageProvider);
    this.scanSettingsProvider = DoubleCheck.provider((Provider) HolderFactory.getInstance());
    // Recomputed on each get from BleModule and the Application; the signature checker factory is
    // its only consumer.
    this.stringProvider = AppStringFactory.create(bleModuleParam, applicationProvider);
    this.adapterProvider =
        SignatureCheckerFactory.create(packageManagerProvider, stringProvider, applicationProvider);
    // The same raw-cast pattern applies here, so getReceiver returns one cached signature checker
    // per component, typed as LocalStorage.
    this.receiverProvider = DoubleCheck.provider((Provider) adapterProvider);
  }

  @Override
  public Codec getScanSettings() {
    // Every getter reads a DoubleCheck provider, so the first call builds the object and later
    // calls return that same instance.
    return scanSettingsProvider.get();
  }

  @Override
  public LocalStorage getReceiver() {
    return receiverProvider.get();
  }

  @Override
  public AdvertiserApi getSession() {
    return sessionProvider.get();
  }

  @Override
  public KeyStorageService getRepository() {
    return repositoryProvider.get();
  }

  @Override
  public CryptoService getScanner() {
    return scannerProvider.get();
  }

  private static final class BleComponentBuilder implements BleComponent.Builder {
    @Override
    public BleComponent build(Application app) {
      // A null Application fails here with NullPointerException before any module is created.
      Preconditions.checkNotNull(app);
      // Each build creates new module instances, so two built components never share cached
      // objects.
      return new BleComponentImpl(new AppModule(), new GattModule(), new KeyStoreProvider(),
          new BleModule(), new JsonProvider(), app);
    }
  }
}
