/*
 * Builds the application dependency graph once per component and serves it through the
 * AppComponent getters. The nested Factory checks the Application, creates fresh module objects
 * and calls the constructor, which runs initialize to wire every provider field in dependency
 * order. Getters only call get on these fields, so the DoubleCheck or SingleCheck wrappers decide
 * which objects are shared.
 */
package app.di2;

import android.app.Application;
import android.content.SharedPreferences;

import account.DataSource;

import account.sdk.AccountVault;

import account2.AccountGateway;
import account2.AccountPresenterFactory;

import activation.di.ActivationStorage;

import app.api.CaseMobileApi;

import app.auth.service.AuthTokenService;

import app.auth.usecases.TransactionSource;

import app.auth2.AuthRepository;

import app.di.provider.DeviceRepositoryImpl;

import app.di.provider.SettingsPresenterFactory;

import app.logs.ConfigManagerFactory;
import app.logs.LogFileReader;

import app.network.di.FeedbackRepositoryImpl;
import app.network.di.RetrofitServiceFactory;

import app.preferences.DeviceInfoRepository;
import app.preferences.PairFactoryProvider;
import app.preferences.Preferences;

import app.proxy.SecureTransport;

import app.repository.SpocConfigRepositoryFactory;
import app.repository.SpocConfigRepository;

import app.source.ItemSource;

import app.terminal.KeyProvider;

import com.zallador.data.device.db.ProIdDatabase;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import device.dao.DeviceDao;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import network.api.ApiServiceFactory;
import network.api.ProxyApiRepository;

import okhttp3.OkHttpClient;

import result.ResultFactory;

import retrofit2.Retrofit;

import settings.ConfigClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppComponentImpl implements AppComponent {
  // Holds the caller's Application wrapped by InstanceFactory, so every factory that asks for it
  // receives the same object.
  private Provider<Application> application;

  private Provider<Json> json;

  private Provider<Retrofit.Builder> retrofitBuilder;

  private Provider<Retrofit.Builder> apiRetrofitBuilder;

  private Provider<OkHttpClient.Builder> httpClientBuilder;

  // Uncached provider; keepAliveUseCase wraps it in DoubleCheck. The same raw and cached pair
  // repeats for networkMonitor, notifier, encryptionHelper, preferencesEditor, loggerProvider and
  // deviceApi, and only the cached partner is read by a getter.
  private Provider<FeedbackRepositoryImpl> tokenStore;

  private Provider<CaseMobileApi> keepAliveUseCase;

  private Provider<OkHttpClient.Builder> okHttpBuilder;

  private Provider<SharedPreferences> sharedPreferences;

  private Provider<Preferences> preferencesStore;

  private Provider<ConfigClient> dispatcherProvider;

  private Provider<SpocConfigRepository> networkMonitor;

  private Provider<DataSource> pairingRepository;

  private Provider<AccountVault> settingsHolder;

  private Provider<AccountGateway> notifier;

  private Provider<TransactionSource> preferencesManager;

  private Provider<ProIdDatabase> database;

  private Provider<DeviceDao> deviceDao;

  private Provider<DeviceRepositoryImpl> encryptionHelper;

  private Provider<ItemSource> crypto;

  private Provider<SharedPreferences> encryptedPreferences;

  private Provider<Preferences> encryptedStore;

  private Provider<DeviceInfoRepository> preferencesEditor;

  private Provider<ActivationStorage> pairingSessionRepository;

  private Provider<LogFileReader> loggerProvider;

  private Provider<KeyProvider> analytics;

  private Provider<ProxyApiRepository> deviceApi;

  private Provider<SecureTransport> syncUseCase;

  private AppComponentImpl(AppModule appModuleParam, AccountModule accountModuleParam,
      NetworkModule networkModuleParam, Application applicationParam) {

    initialize(appModuleParam, accountModuleParam, networkModuleParam, applicationParam);

  }

  // Both builders come from DoubleCheck providers, so every AuthTokenService made here shares the
  // same Retrofit.Builder and OkHttpClient.Builder objects.
  private AuthTokenService createApiClient() {
    return new AuthTokenService(retrofitBuilder.get(), okHttpBuilder.get());
  }

  public static AppComponent.ComponentFactory builder() {
    return new Factory();
  }

  // Order matters: each factory captures the current value of the provider fields it is given, so
  // a field must be assigned before it is passed on; passing one that is still null makes that
  // dependency throw NullPointerException when first requested.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final AccountModule accountModuleParam,
      final NetworkModule networkModuleParam, final Application applicationParam) {
    this.application = InstanceFactory.create(applicationParam);
    // Not wrapped in a caching provider, so provideJson runs each time json is read; its only
    // reader here is the cached retrofitBuilder, which reads it once.
    this.json = JsonFactory.create(networkModuleParam);
    // DoubleCheck caches the first result with thread-safe double-checked locking, so the wrapped
    // factory runs at most once.
    this.retrofitBuilder = DoubleCheck.provider(RetrofitBuilderWithJsonFactory.create(networkModuleParam, json));
    // This OkHttpClient.Builder is built from the ResultFactory singleton's config;
    // httpClientBuilder below is a different builder derived from retrofitBuilder.
    this.okHttpBuilder = DoubleCheck.provider(OkHttpBuilderFromConfigFactory.create(networkModuleParam, ResultFactory.getInstance()));
    this.apiRetrofitBuilder = DoubleCheck.provider(RetrofitBuilderFactory.create(networkModuleParam));
    this.httpClientBuilder = DoubleCheck.provider(OkHttpBuilderFactory.create(networkModuleParam, retrofitBuilder));
    this.tokenStore = RetrofitServiceFactory.create(retrofitBuilder, httpClientBuilder);
    // Raw cast: the compiler does not check that FeedbackRepositoryImpl is a CaseMobileApi, so a
    // mismatch would surface as a ClassCastException in getKeepAliveUseCase.
    this.keepAliveUseCase = DoubleCheck.provider((Provider) tokenStore);
    this.sharedPreferences = SharedPreferencesFactory.create(appModuleParam, application);
    this.preferencesStore = DoubleCheck.provider(PreferencesStoreFactory.create(appModuleParam, sharedPreferences));
    // SingleCheck also caches, but without locking, so under concurrent first calls the factory
    // may run more than once.
    this.dispatcherProvider = SingleCheck.provider(DispatcherProviderFactory.create(appModuleParam, application));
    this.networkMonitor = SpocConfigRepositoryFactory.create(preferencesStore, dispatcherProvider);
    this.pairingRepository = DoubleCheck.provider((Provider) networkMonitor);
    this.settingsHolder = SettingsFactory.create(accountModuleParam, application);
    this.notifier = AccountPresenterFactory.create(settingsHolder, application);
    this.preferencesManager = DoubleCheck.provider((Provider) notifier);
    this.database = DoubleCheck.provider(DatabaseFactory.create(appModuleParam, application));
    // Reads the cached database provider, so the DAO and any other user of database share one
    // database instance.
    this.deviceDao = DoubleCheck.provider(DeviceDaoFactory.create(appModuleParam, database));
    this.encryptionHelper = SettingsPresenterFactory.create(deviceDao);
    this.crypto = DoubleCheck.provider((Provider) encryptionHelper);
    this.encryptedPreferences = EncryptedSharedPreferencesFactory.create(appModuleParam, application);
    this.encryptedStore = DoubleCheck.provider(EncryptedStoreFactory.create(appModuleParam, encryptedPreferences));
    // Combines preferencesStore and encryptedStore; both are cached, so it sees the same
    // Preferences objects that networkMonitor and deviceApi see.
    this.preferencesEditor = PairFactoryProvider.create(preferencesStore, encryptedStore);
    this.pairingSessionRepository = DoubleCheck.provider((Provider) preferencesEditor);
    this.loggerProvider = ConfigManagerFactory.create(application);
    this.analytics = DoubleCheck.provider((Provider) loggerProvider);
    // Uses the config-based okHttpBuilder and the plain apiRetrofitBuilder, not the Json-backed
    // retrofitBuilder used by tokenStore and createApiClient.
    this.deviceApi = ApiServiceFactory.create(okHttpBuilder, apiRetrofitBuilder, (preferencesStore));
    this.syncUseCase = DoubleCheck.provider((Provider) deviceApi);
  }

  // Getters return cached instances, except getApiClient, which builds a new object on each
  // call.
  @Override
  public KeyProvider getAnalytics() {
    return analytics.get();
  }

  @Override
  public TransactionSource getLogger() {
    return preferencesManager.get();
  }

  @Override
  public CaseMobileApi getKeepAliveUseCase() {
    return keepAliveUseCase.get();
  }

  @Override
  public SecureTransport getSyncUseCase() {
    return syncUseCase.get();
  }

  @Override
  public ItemSource getCrypto() {
    return crypto.get();
  }

  @Override
  public ActivationStorage getPairingSessionRepository() {
    return pairingSessionRepository.get();
  }

  @Override
  public AuthRepository getApiClient() {
    return createApiClient();
  }

  @Override
  public DataSource getPairingRepository() {
    return pairingRepository.get();
  }

  // Creates new AppModule, AccountModule and NetworkModule objects on each create call, so two
  // components never share module objects or cached providers.
  private static final class Factory implements AppComponent.ComponentFactory {
    @Override
    public AppComponent create(Application application) {
      Preconditions.checkNotNull(application);
      return new AppComponentImpl(new AppModule(), new AccountModule(), new NetworkModule(), application);
    }
  }
}
