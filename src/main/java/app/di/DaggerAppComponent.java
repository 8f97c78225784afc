/*
 * Wires the app's object graph with Dagger. A factory checks four caller-supplied inputs and
 * builds the root component. The root turns getters of its two component dependencies,
 * AppComponent and BleComponent, into providers and caches the two notification managers. On
 * inject(BaseApplication) it installs a dispatching injector that maps nine Android classes to
 * their own subcomponents. Every screen subcomponent except the launcher's rebuilds the same chain
 * of use-case providers and ends with a lazily cached view-model factory over five ViewModel
 * classes, while the PairingService subcomponent constructs each collaborator directly, afresh on
 * every use. Subcomponents read the root's fields, so the root must be fully constructed before
 * any injection runs.
 */
package app.di;

import android.app.Application;
import android.app.NotificationManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModel;

import com.zallador.architecture.application.BaseApplication;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.base.ActivityPresenterBinder;
import com.zallador.idport.base.FragmentPresenterBinder;
import com.zallador.idport.fragments.MainAccountFragment;
import com.zallador.idport.main.HomeActivity;
import com.zallador.idport.transaction.TransactionDetailActivity;
import com.zallador.idport.transaction.TransactionQrCodeScannerActivity;
import com.zallador.presentation.view.consent.ConsentActivity;
import com.zallador.presentation.view.device.PairedDevicesActivity;
import com.zallador.presentation.view.feedback.FeedbackActivity;
import com.zallador.services.PairingService;
import com.zallador.services.receiver.BluetoothReceiver;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import account.ConfigFactory;
import account.DataSource;
import account.GetAccountType;
import account.GetTenantHeaders;
import account.ProfileFactory;
import account.RemoteServiceFactory;
import account.RepositoryFactory;
import account.ResolveAccountTypeCode;
import account.ResolveAccountTypeName;
import account.ResolveAccountTypeNumber;
import account.SessionFactory;
import account.TokenFactory;
import account.UpdateSpocValue;
import activation.di.ActivationHandlerFactory;
import activation.di.ActivationPresenterFactory;
import activation.di.ActivationStorage;
import activation.di.ActivationStoreFactory;
import activation.di.ClearRepositoryUseCase;
import activation.di.GenerateMobileUuidUseCase;
import activation.di.GetStoredStringUseCase;
import activation.di.GetStoredUuidUseCase;
import activation.di.SaveTenantInstanceUseCase;
import app.activation2.ActivationViewModel;
import app.activation2.AuthViewModelFactory;
import advertising.AdvertiserApi;
import advertising.AdvertiserFactory;
import advertising.CheckEnabled;
import advertising.ConnectGattServerUseCase;
import advertising.GetAdvertiseSettings;
import advertising.GetBluetoothStateUseCase;
import advertising.InitBluetoothUseCase;
import advertising.PairingInitUseCase;
import advertising.SendEncodedMessage;
import advertising.SendMessage;
import app.api.CaseMobileApi;
import app.api.ClientFactory;
import app.api.ErrorReportUseCase;
import appevents.PendingIntentFactory;
import app.auth2.AuthApiFactory;
import app.auth2.AuthRepository;
import app.auth2.AuthRepositoryFactory;
import app.auth2.FinishAuth;
import app.auth2.InitAuthUseCase;
import app.auth2.RefreshAuthToken;
import app.auth2.SendCommandUseCase;
import app.base64.Codec;
import app.base64.CodecFactory;
import app.base64.DecodeBase64;
import app.base64.EncodeToBase64;
import app.di.binding.PairedDevicesInjector;
import app.view.binding.ConsentInjector;
import app.ble.di.BleComponent;
import app.di2.AppComponent;
import crypto.ConnectionUseCase;
import crypto.CryptoService;
import crypto.CryptoServiceFactory;
import crypto.EncryptUseCase;
import crypto.EncryptWithEcKeyUseCase;
import crypto.EncryptWithRandomUseCase;
import crypto.ExportPublicKeyUseCase;
import crypto.GenerateKeyPairUseCase;
import crypto.GetDeviceInfoUseCase;
import crypto.GetSessionKeyUseCase;
import crypto.KeyStorageService;
import crypto.LoadSecretKeyUseCase;
import crypto.RemoveDeviceUseCase;
import crypto.SaveSessionKeyUseCase;
import crypto.SecretKeyServiceFactory;
import crypto.StoreKeyUseCase;
import crypto.StorageServiceFactory;
import app.devices.DevicesViewModel;
import app.devices.ModuleFactory;
import app.error.factory.ResetUseCase;
import app.error.factory.WrappedErrorFactory;
import app.di.factory.ApplicationViewModelFactory;
import app.di.factory.PairingViewModelImpl;
import app.di.factory.ServicePairingViewModel;
import app.di.factory.ViewModelFactory;
import app.auth.finish.FinishAuthUseCase;
import app.auth.finish.RequestExecutorFactory;
import app.heartbeat.FinishSessionEstablishmentUseCase;
import app.heartbeat.HeartbeatHandler;
import app.heartbeat.ProcessCommand;
import app.heartbeat.SessionEstablisher;
import inject.app.AppInjector;
import injection.activity.ConsentActivitySubcomponent;
import injection.activity.FeedbackActivitySubcomponent;
import injection.activity.PairedDevicesActivitySubcomponent;
import app.inject.ActivityInjector;
import json.JsonModule;
import json.JsonProvider;
import json.NotificationManagerCompatModule;
import json.NotificationManagerModule;
import json.NotificationModule;
import json.PairingServiceSubcomponent;
import json.SerializationModule;
import app.notification.NotificationHelper;
import app.pair.finish.DevicePairingUseCase;
import app.pair.finish.FinishPairUseCase;
import pairing3.PairedDevicesAdapter;
import app.presentation.di.BaseViewModelFactory;
import app.presentation.di.ViewModelFactoryProvider;
import app.proxy.ProxyHandler;
import app.serialization.JsonConfigDecoder;
import app.serialization.JsonResponseDecoder;
import app.serialization.JsonStatusDecoder;
import app.serialization.PlainResponseDecoder;
import app.serialization.SecureResponseDecoder;
import service.injection.PairingServiceInjector;
import app.source.GetDevices;
import app.source.ItemRepositoryFactory;
import app.source.ItemSource;
import app.source.ItemSourceFactory;
import app.source.PairFactory;
import app.source.RemoveAllDevices;
import app.source.RemoveDevice;
import app.source.SaveDevice;
import app.terminal.KeyProvider;
import app.terminal.RequestSignerFactory;
import app.terminal.TerminalKeyUseCase;
import app.auth.usecases.GetInstanceId;
import app.auth.usecases.GetSslContext;
import app.auth.usecases.GetTransaction;
import app.auth.usecases.IsReady;
import app.auth.usecases.TransactionHandlerFactory;
import app.auth.usecases.TransactionLoaderFactory;
import app.auth.usecases.TransactionSource;
import app.auth.usecases.TransactionSourceFactory;
import app.ui.factory.FeedbackViewModel;
import app.ui.factory.ServiceFactory;
import app.usecase.LanguageCodeUseCase;
import app.usecase.LocalStorage;
import app.usecase.ProtocolHeaderUseCase;

/**
 * Dagger component that creates the subcomponents for the app's screens and the pairing service.
 */
public final class DaggerAppComponent implements MainComponent {
    /**
     * Kept so that pendingIntentFactory and the ConsentActivity injection can pass it to
     * ProvideServiceFactory and ProvideRepositoryFactory. Both calls run on every use, so nothing
     * obtained from this module is cached at this level.
     */
    private final StoreModule storeModule;

    /**
     * Passed as a plain object to NotificationHelper and to ProvideServiceFactory.
     * applicationProvider wraps this same instance for the provider-based bindings, so the two
     * always refer to one Application.
     */
    private final Application application;

    /**
     * Read directly by the PairingService subcomponent each time one of its helpers runs. The
     * delegate provider classes hold their own reference to the same object instead of going
     * through this field.
     */
    private final BleComponent bleComponent;

    /**
     * Read directly by the PairingService subcomponent for its API client, logger, pairing
     * repositories, crypto and sync getters. Each read goes through checkNotNullFromComponent, so
     * a null return throws at that point.
     */
    private final AppComponent appComponent;

    /**
     * Handed to JsonModule.provideJson every time a PairingService collaborator needs a Json. The
     * screen subcomponents use jsonValueProvider instead, which initialize builds once from this
     * same object.
     */
    private final JsonProvider jsonProvider;

    /**
     * Each of the nine builder providers returns a new, stateless builder on every get(). The
     * dispatcher asks for one per injection, so every injected object gets its own subcomponent
     * and its own provider graph.
     */
    private Provider<TransactionQrScannerActivityModule.TransactionQrScannerActivitySubcomponent> transactionQrScannerSubcomponentBuilderProvider;

    private Provider<TransactionDetailActivityModule.TransactionDetailActivitySubcomponent> transactionDetailActivitySubcomponentBuilderProvider;

    private Provider<LauncherActivityModule.LauncherActivitySubcomponent> launcherActivitySubcomponentBuilderProvider;

    private Provider<PairedDevicesActivitySubcomponent.Builder> pairedDevicesActivitySubcomponentBuilderProvider;

    private Provider<FeedbackActivitySubcomponent.Builder> feedbackActivitySubcomponentBuilderProvider;

    private Provider<ConsentActivitySubcomponent.Builder> consentActivitySubcomponentBuilderProvider;

    private Provider<HomeActivityModule.HomeActivitySubcomponent> homeActivitySubcomponentBuilderProvider;

    private Provider<MainAccountFragmentModule.MainAccountFragmentSubcomponent> mainAccountFragmentSubcomponentBuilderProvider;

    /**
     * The builder from this provider leads to a subcomponent that holds no providers at all. That
     * subcomponent constructs each collaborator at the moment inject runs.
     */
    private Provider<PairingServiceSubcomponent.Builder> pairingServiceSubcomponentBuilderProvider;

    /**
     * Wrapped in DoubleCheck by initialize. The first get() creates the manager, and every later
     * get(), from any thread, returns that same instance for the life of this component.
     */
    private Provider<NotificationManagerCompat> notificationManagerCompatProvider;

    /**
     * Cached the same way as the compat manager. Every PairingService injected by this component
     * therefore receives one shared NotificationManager.
     */
    private Provider<NotificationManager> notificationManagerProvider;

    /**
     * Calls appComponent.getApiClient() on each get() and caches nothing. It is the first argument
     * of AuthRepositoryFactory in every screen subcomponent.
     */
    private Provider<AuthRepository> authRepositoryProvider;

    /**
     * Calls appComponent.getLogger() on each get(). It backs three screen bindings: GetInstanceId,
     * GetSslContext and IsReady.
     */
    private Provider<TransactionSource> transactionSourceProvider;

    /**
     * Calls appComponent.getPairingRepository() on each get(). It feeds five screen factories:
     * ProfileFactory, TokenFactory, RepositoryFactory, RemoteServiceFactory and SessionFactory.
     */
    private Provider<DataSource> dataSourceProvider;

    /**
     * Supplies AdvertiserApi from bleComponent.getSession(). Its only consumer in the screen
     * graphs is AdvertiserFactory, which builds SendMessage.
     */
    private Provider<AdvertiserApi> advertiserApiProvider;

    /**
     * Supplies CryptoService from bleComponent.getScanner(). CryptoServiceFactory is its only
     * screen consumer and builds EncryptUseCase from it.
     */
    private Provider<CryptoService> cryptoServiceProvider;

    /**
     * Supplies KeyStorageService from bleComponent.getRepository(). It feeds
     * StorageServiceFactory, ItemRepositoryFactory and SecretKeyServiceFactory, so session keys,
     * device removal and device info share one source.
     */
    private Provider<KeyStorageService> keyStorageServiceProvider;

    /**
     * Supplies Codec from bleComponent.getScanSettings(). CodecFactory turns it into
     * EncodeToBase64.
     */
    private Provider<Codec> codecProvider;

    /**
     * Built once per component by JsonModule.createJsonProvider. How often it creates a Json is
     * decided there, and AuthApiFactory is its only consumer.
     */
    private Provider<Json> jsonValueProvider;

    /**
     * InstanceFactory always returns the Application that was passed to create. It must be
     * assigned before the two notification providers, because both receive it when they are built.
     */
    private Provider<Application> applicationProvider;

    /**
     * Supplies ActivationStorage from appComponent.getPairingSessionRepository(). Four screen
     * factories read it: ActivationPresenterFactory, ActivationHandlerFactory,
     * ActivationStoreFactory and WrappedErrorFactory.
     */
    private Provider<ActivationStorage> activationStorageProvider;

    /**
     * Supplies ItemSource from appComponent.getCrypto(). ItemSourceFactory and
     * ItemRepositoryFactory consume it.
     */
    private Provider<ItemSource> itemSourceProvider;

    /**
     * Supplies CaseMobileApi from appComponent.getKeepAliveUseCase(). ClientFactory is its only
     * consumer.
     */
    private Provider<CaseMobileApi> caseMobileApiProvider;

    /**
     * Supplies LocalStorage from bleComponent.getReceiver(). ClientFactory is its only consumer.
     */
    private Provider<LocalStorage> localStorageProvider;

    /**
     * Supplies KeyProvider from appComponent.getAnalytics(). RequestSignerFactory consumes it to
     * build TerminalKeyUseCase.
     */
    private Provider<KeyProvider> keyProviderProvider;

    /**
     * Private, so ApplicationComponentFactory is the only way to build a component. The fields are
     * assigned before initialize runs. Injection reads them later, so they are in place before any
     * provider is asked for a value.
     */
    private DaggerAppComponent(NotificationModule notificationModuleParam, JsonProvider jsonProviderParam, StoreModule storeModuleParam, AppComponent appComponentParam, BleComponent bleComponentParam, SerializationModule serializationModuleParam, Application applicationParam) {
        this.storeModule = storeModuleParam;
        this.application = applicationParam;
        this.bleComponent = bleComponentParam;
        this.appComponent = appComponentParam;
        this.jsonProvider = jsonProviderParam;
        initialize(notificationModuleParam, jsonProviderParam, storeModuleParam, appComponentParam, bleComponentParam, serializationModuleParam, applicationParam);
    }

    /**
     * Builds a new DispatchingAndroidInjector over the nine builder providers and stores it on the
     * application through AppInjector. The instance is changed in place and returned only for
     * chaining.
     */
    private BaseApplication injectApplication(BaseApplication instance) {
        AppInjector.setInjector(instance, dispatchingInjector());
        return instance;
    }

    /**
     * Keys each injectable class to the provider of its subcomponent builder. The raw (Provider)
     * casts turn off generic checking, so the value type is only enforced when the dispatcher uses
     * an entry. The builder is sized for 9, matching the nine entries. The dispatcher matches on
     * an object's concrete class, so a subclass of one of these types has no entry of its own.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(9)
                       .put(TransactionQrCodeScannerActivity.class, (Provider) transactionQrScannerSubcomponentBuilderProvider)
                       .put(TransactionDetailActivity.class, (Provider) transactionDetailActivitySubcomponentBuilderProvider)
                       .put(LauncherActivity.class, (Provider) launcherActivitySubcomponentBuilderProvider)
                       .put(PairedDevicesActivity.class, (Provider) pairedDevicesActivitySubcomponentBuilderProvider)
                       .put(FeedbackActivity.class, (Provider) feedbackActivitySubcomponentBuilderProvider)
                       .put(ConsentActivity.class, (Provider) consentActivitySubcomponentBuilderProvider)
                       .put(HomeActivity.class, (Provider) homeActivitySubcomponentBuilderProvider)
                       .put(MainAccountFragment.class, (Provider) mainAccountFragmentSubcomponentBuilderProvider)
                       .put(PairingService.class, (Provider) pairingServiceSubcomponentBuilderProvider)
                       .build();
    }

    /**
     * Not cached. Each call asks ProvideServiceFactory again with the stored module and
     * Application. One PairingService injection calls it twice, once for NotificationHelper and
     * once for injectKeyManager, and whether both receive the same object depends on
     * ProvideServiceFactory.
     */
    private PendingIntentFactory pendingIntentFactory() {
        return ProvideServiceFactory.provideAccountService(this.storeModule, this.application);
    }

    /**
     * The second, empty map is for string-keyed factories. With it empty, only the nine class keys
     * from injectorFactories can be resolved, and the dispatcher throws IllegalArgumentException
     * for any other type. The raw Map cast bridges the declared value type to the parameter type.
     */
    private DispatchingAndroidInjector<Object> dispatchingInjector() {
        return DispatchingAndroidInjector_Factory.newInstance((Map) injectorFactories(), Collections.emptyMap());
    }

    /**
     * Entry point for building the graph. Each call returns a new, stateless factory, and each
     * create on it yields an independent component with its own notification caches.
     */
    public static MainComponent.MainComponentBuilder factory() {
        return new ApplicationComponentFactory();
    }

    /**
     * Assigns every component-level provider. Most assignments only wrap a dependency or set up a
     * builder, so their order is free. The exception is applicationProvider, which must come
     * before the two DoubleCheck notification providers because they receive it as an argument;
     * moved below them, they would receive null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final NotificationModule notificationModuleParam, final JsonProvider jsonProviderParam, final StoreModule storeModuleParam, final AppComponent appComponentParam, final BleComponent bleComponentParam, final SerializationModule serializationModuleParam, final Application applicationParam) {
        // An anonymous provider rather than one stored builder: each get() makes a new builder, so
        // nothing survives from one injection to the next. The builder classes are inner classes,
        // so each one captures this component.
        this.transactionQrScannerSubcomponentBuilderProvider = new Provider<TransactionQrScannerActivityModule.TransactionQrScannerActivitySubcomponent>() {
            @Override
            public TransactionQrScannerActivityModule.TransactionQrScannerActivitySubcomponent get() {
                return (new DaggerAppComponent.TransactionQrCodeScannerActivitySubcomponentBuilder());
            }
        };
        this.transactionDetailActivitySubcomponentBuilderProvider = new Provider<TransactionDetailActivityModule.TransactionDetailActivitySubcomponent>() {
            @Override
            public TransactionDetailActivityModule.TransactionDetailActivitySubcomponent get() {
                return (new DaggerAppComponent.TransactionDetailActivitySubcomponentBuilder());
            }
        };
        this.launcherActivitySubcomponentBuilderProvider = new Provider<LauncherActivityModule.LauncherActivitySubcomponent>() {
            @Override
            public LauncherActivityModule.LauncherActivitySubcomponent get() {
                return (new DaggerAppComponent.LauncherActivitySubcomponentBuilder());
            }
        };
        this.pairedDevicesActivitySubcomponentBuilderProvider = new Provider<PairedDevicesActivitySubcomponent.Builder>() {
            @Override
            public PairedDevicesActivitySubcomponent.Builder get() {
                return (new DaggerAppComponent.PairedDevicesActivitySubcomponentBuilder());
            }
        };
        this.feedbackActivitySubcomponentBuilderProvider = new Provider<FeedbackActivitySubcomponent.Builder>() {
            @Override
            public FeedbackActivitySubcomponent.Builder get() {
                return (new DaggerAppComponent.FeedbackActivitySubcomponentBuilder());
            }
        };
        this.consentActivitySubcomponentBuilderProvider = new Provider<ConsentActivitySubcomponent.Builder>() {
            @Override
            public ConsentActivitySubcomponent.Builder get() {
                return (new DaggerAppComponent.ConsentActivitySubcomponentBuilder());
            }
        };
        this.homeActivitySubcomponentBuilderProvider = new Provider<HomeActivityModule.HomeActivitySubcomponent>() {
            @Override
            public HomeActivityModule.HomeActivitySubcomponent get() {
                return (new DaggerAppComponent.HomeActivitySubcomponentBuilder());
            }
        };
        this.mainAccountFragmentSubcomponentBuilderProvider = new Provider<MainAccountFragmentModule.MainAccountFragmentSubcomponent>() {
            @Override
            public MainAccountFragmentModule.MainAccountFragmentSubcomponent get() {
                return (new DaggerAppComponent.MainAccountFragmentSubcomponentBuilder());
            }
        };
        this.pairingServiceSubcomponentBuilderProvider = new Provider<PairingServiceSubcomponent.Builder>() {
            @Override
            public PairingServiceSubcomponent.Builder get() {
                return (new DaggerAppComponent.PairingServiceSubcomponentBuilder());
            }
        };
        // Each of the twelve delegate providers below calls one getter on appComponent or
        // bleComponent per get(). The class name, the bound type and the getter name differ, so go
        // by the getter: AuthRepository, for example, comes from getApiClient(). A null from any
        // getter throws NullPointerException at that get().
        this.authRepositoryProvider = new ProvideClientProvider(appComponentParam);
        this.transactionSourceProvider = new ProvideRepositoryProvider(appComponentParam);
        this.dataSourceProvider = new ProvideSessionProvider(appComponentParam);
        this.advertiserApiProvider = new ProvideTokenProvider(bleComponentParam);
        this.cryptoServiceProvider = new ProvideDatabaseProvider(bleComponentParam);
        this.keyStorageServiceProvider = new ProvideNetworkProvider(bleComponentParam);
        this.codecProvider = new ProvideCryptoProvider(bleComponentParam);
        // Built from the JsonProvider that the factory created. The PairingService subcomponent
        // instead calls JsonModule.provideJson on the same JsonProvider for every collaborator.
        this.jsonValueProvider = JsonModule.createJsonProvider(jsonProviderParam);
        // InstanceFactory.create rejects a null instance, although ApplicationComponentFactory has
        // already checked the application.
        this.applicationProvider = InstanceFactory.create(applicationParam);
        this.activationStorageProvider = new ProvideStorageProvider(appComponentParam);
        this.itemSourceProvider = new ProvideSettingsProvider(appComponentParam);
        this.caseMobileApiProvider = new ProvideInjectorProvider(appComponentParam);
        this.localStorageProvider = new ProvideCacheProvider(bleComponentParam);
        this.keyProviderProvider = new ProvideCacheEntryProvider(appComponentParam);
        // DoubleCheck gives one lazily created, thread-safe instance per component. The two
        // notification managers are the only component-level bindings wrapped this way.
        this.notificationManagerCompatProvider = DoubleCheck.provider(
                NotificationManagerCompatModule.provideNotificationManagerCompat(notificationModuleParam, this.applicationProvider));
        this.notificationManagerProvider = DoubleCheck.provider(
                NotificationManagerModule.provideNotificationManager(notificationModuleParam, this.applicationProvider));
    }

    /**
     * Must run before anything is injected through the dispatcher, because it installs the
     * dispatcher on the application. The value injectApplication returns is ignored because the
     * instance is changed in place.
     */
    @Override
    public void inject(BaseApplication application) {
        injectApplication(application);
    }

    /**
     * Stateless. Its private constructor leaves factory() as the only way to obtain one.
     */
    private static final class ApplicationComponentFactory implements MainComponent.MainComponentBuilder {
        private ApplicationComponentFactory() {
        }

        /**
         * Checks the four caller-supplied arguments in order and throws NullPointerException on
         * the first null one. It then creates fresh NotificationModule, JsonProvider and
         * StoreModule objects, so callers cannot substitute those three modules.
         */
        @Override
        public MainComponent create(Application application, AppComponent appComponent, BleComponent bleComponent, SerializationModule serializationModule) {
            Preconditions.checkNotNull(application);
            Preconditions.checkNotNull(appComponent);
            Preconditions.checkNotNull(bleComponent);
            Preconditions.checkNotNull(serializationModule);
            // The constructor takes the modules first and the Application last, unlike this
            // method's parameters. Keep the positions aligned when adding an argument.
            return new DaggerAppComponent(new NotificationModule(), new JsonProvider(), new StoreModule(), appComponent, bleComponent, serializationModule, application);
        }
    }

    /**
     * Not cached: every get() calls appComponent.getApiClient() again. checkNotNullFromComponent
     * throws NullPointerException on null, so a missing client surfaces where an AuthRepository is
     * first requested, not when the component is created.
     */
    private static final class ProvideClientProvider implements Provider<AuthRepository> {
        private final AppComponent appComponent;

        ProvideClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AuthRepository get() {
            return Preconditions.checkNotNullFromComponent(this.appComponent.getApiClient());
        }
    }

    /**
     * Serves TransactionSource through appComponent.getLogger(), with the same per-call lookup and
     * null check.
     */
    private static final class ProvideRepositoryProvider implements Provider<TransactionSource> {
        private final AppComponent appComponent;

        ProvideRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public TransactionSource get() {
            return Preconditions.checkNotNullFromComponent(this.appComponent.getLogger());
        }
    }

    /**
     * Serves DataSource from appComponent.getPairingRepository(). It is the most widely consumed
     * delegate in the screen graphs, feeding five use-case factories.
     */
    private static final class ProvideSessionProvider implements Provider<DataSource> {
        private final AppComponent appComponent;

        ProvideSessionProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public DataSource get() {
            return Preconditions.checkNotNullFromComponent(this.appComponent.getPairingRepository());
        }
    }

    /**
     * Reads bleComponent.getSession() on each call to supply AdvertiserApi. The PairingService
     * subcomponent calls the same getter directly for its sender, advertising, state and
     * enabled-check use cases.
     */
    private static final class ProvideTokenProvider implements Provider<AdvertiserApi> {
        private final BleComponent bleComponent;

        ProvideTokenProvider(BleComponent bleComponent) {
            this.bleComponent = bleComponent;
        }

        @Override
        public AdvertiserApi get() {
            return Preconditions.checkNotNullFromComponent(this.bleComponent.getSession());
        }
    }

    /**
     * CryptoService comes from bleComponent.getScanner() on each get(). The PairingService
     * subcomponent also reads this getter for key generation, key export and encryption.
     */
    private static final class ProvideDatabaseProvider implements Provider<CryptoService> {
        private final BleComponent bleComponent;

        ProvideDatabaseProvider(BleComponent bleComponent) {
            this.bleComponent = bleComponent;
        }

        @Override
        public CryptoService get() {
            return Preconditions.checkNotNullFromComponent(this.bleComponent.getScanner());
        }
    }

    /**
     * KeyStorageService comes from bleComponent.getRepository(). The PairingService subcomponent
     * reads the same store to save, load and remove keys.
     */
    private static final class ProvideNetworkProvider implements Provider<KeyStorageService> {
        private final BleComponent bleComponent;

        ProvideNetworkProvider(BleComponent bleComponent) {
            this.bleComponent = bleComponent;
        }

        @Override
        public KeyStorageService get() {
            return Preconditions.checkNotNullFromComponent(this.bleComponent.getRepository());
        }
    }

    /**
     * Codec is read from bleComponent.getScanSettings(). In the PairingService subcomponent both
     * DecodeBase64 and EncodeToBase64 are built from this getter.
     */
    private static final class ProvideCryptoProvider implements Provider<Codec> {
        private final BleComponent bleComponent;

        ProvideCryptoProvider(BleComponent bleComponent) {
            this.bleComponent = bleComponent;
        }

        @Override
        public Codec get() {
            return Preconditions.checkNotNullFromComponent(this.bleComponent.getScanSettings());
        }
    }

    /**
     * ActivationStorage is read from appComponent.getPairingSessionRepository(). The
     * PairingService subcomponent uses the same getter for its stored-UUID, stored-string and
     * UUID-generation use cases.
     */
    private static final class ProvideStorageProvider implements Provider<ActivationStorage> {
        private final AppComponent appComponent;

        ProvideStorageProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActivationStorage get() {
            return Preconditions.checkNotNullFromComponent(this.appComponent.getPairingSessionRepository());
        }
    }

    /**
     * ItemSource comes from appComponent.getCrypto(). SaveDevice in the PairingService
     * subcomponent is built from the same getter.
     */
    private static final class ProvideSettingsProvider implements Provider<ItemSource> {
        private final AppComponent appComponent;

        ProvideSettingsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ItemSource get() {
            return Preconditions.checkNotNullFromComponent(this.appComponent.getCrypto());
        }
    }

    /**
     * CaseMobileApi comes from appComponent.getKeepAliveUseCase() on each call.
     */
    private static final class ProvideInjectorProvider implements Provider<CaseMobileApi> {
        private final AppComponent appComponent;

        ProvideInjectorProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CaseMobileApi get() {
            return Preconditions.checkNotNullFromComponent(this.appComponent.getKeepAliveUseCase());
        }
    }

    /**
     * LocalStorage comes from bleComponent.getReceiver(). The PairingService subcomponent feeds
     * that getter into PairingInitUseCase, ProtocolHeaderUseCase and LanguageCodeUseCase.
     */
    private static final class ProvideCacheProvider implements Provider<LocalStorage> {
        private final BleComponent bleComponent;

        ProvideCacheProvider(BleComponent bleComponent) {
            this.bleComponent = bleComponent;
        }

        @Override
        public LocalStorage get() {
            return Preconditions.checkNotNullFromComponent(this.bleComponent.getReceiver());
        }
    }

    /**
     * KeyProvider comes from appComponent.getAnalytics() on each call.
     */
    private static final class ProvideCacheEntryProvider implements Provider<KeyProvider> {
        private final AppComponent appComponent;

        ProvideCacheEntryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public KeyProvider get() {
            return Preconditions.checkNotNullFromComponent(this.appComponent.getAnalytics());
        }
    }

    /**
     * Holds no state. create rejects a null activity with NullPointerException and returns a new
     * subcomponent, so the whole provider graph is built again for each activity instance.
     */
    private final class TransactionQrCodeScannerActivitySubcomponentBuilder implements TransactionQrScannerActivityModule.TransactionQrScannerActivitySubcomponent {
        private TransactionQrCodeScannerActivitySubcomponentBuilder() {
        }

        @Override
        public TransactionQrScannerActivityModule create(TransactionQrCodeScannerActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.TransactionQrCodeScannerActivitySubcomponentImpl(instance);
        }
    }

    /**
     * A graph for one activity: initialize fills the fields once, and after that only injection
     * reads them. The only caching this class applies itself is SingleCheck on
     * baseViewModelFactoryProvider.
     */
    private final class TransactionQrCodeScannerActivitySubcomponentImpl implements TransactionQrScannerActivityModule {
        private Provider<IsReady> isReadyProvider;

        private Provider<ErrorReportUseCase> errorReportUseCaseProvider;

        private Provider<FeedbackViewModel> feedbackViewModelProvider;

        private Provider<ResetUseCase> resetUseCaseProvider;

        private Provider<ActivationViewModel> activationViewModelProvider;

        /**
         * Holds providers rather than view models, so building the map does not by itself
         * construct any of the five view models.
         */
        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

        /**
         * SingleCheck keeps the first factory it returns for this subcomponent. It takes no lock,
         * so concurrent first calls could each build one, but each subcomponent serves a single
         * injection.
         */
        private Provider<BaseViewModelFactory> baseViewModelFactoryProvider;

        private Provider<GetInstanceId> getInstanceIdProvider;

        /**
         * Shared by five bindings: TokenFactory, RepositoryFactory, AuthRepositoryFactory,
         * SessionFactory and ClientFactory. It must be assigned before any of them.
         */
        private Provider<GetAccountType> getAccountTypeProvider;

        private Provider<ResolveAccountTypeCode> resolveAccountTypeCodeProvider;

        private Provider<GetTenantHeaders> getTenantHeadersProvider;

        private Provider<ResolveAccountTypeName> resolveAccountTypeNameProvider;

        private Provider<GetSslContext> getSslContextProvider;

        private Provider<FinishAuth> finishAuthProvider;

        private Provider<SendMessage> sendMessageProvider;

        private Provider<EncryptUseCase> encryptUseCaseProvider;

        private Provider<GetSessionKeyUseCase> getSessionKeyUseCaseProvider;

        private Provider<EncodeToBase64> encodeToBase64Provider;

        /**
         * Consumed three times: by FinishAuthUseCase and by both pairing view models.
         */
        private Provider<SendCommandUseCase> sendCommandUseCaseProvider;

        private Provider<FinishAuthUseCase> finishAuthUseCaseProvider;

        private Provider<GenerateMobileUuidUseCase> generateMobileUuidUseCaseProvider;

        private Provider<SaveTenantInstanceUseCase> saveTenantInstanceUseCaseProvider;

        private Provider<GetDevices> getDevicesProvider;

        private Provider<RemoveDevice> removeDeviceProvider;

        private Provider<RemoveAllDevices> removeAllDevicesProvider;

        private Provider<ClearRepositoryUseCase> clearRepositoryUseCaseProvider;

        private Provider<GetDeviceInfoUseCase> getDeviceInfoUseCaseProvider;

        private Provider<ServicePairingViewModel> servicePairingViewModelProvider;

        private Provider<PairingViewModelImpl> pairingViewModelImplProvider;

        private Provider<UpdateSpocValue> updateSpocValueProvider;

        private Provider<DevicesViewModel> devicesViewModelProvider;

        private Provider<TerminalKeyUseCase> terminalKeyUseCaseProvider;

        private Provider<ResolveAccountTypeNumber> resolveAccountTypeNumberProvider;

        private TransactionQrCodeScannerActivitySubcomponentImpl(TransactionQrCodeScannerActivity instanceParam) {
            initialize(instanceParam);
        }

        /**
         * Assignments follow dependency order. Each factory receives provider fields that earlier
         * lines set, and a factory given a field not yet assigned would receive null. For example,
         * getAccountTypeProvider feeds resolveAccountTypeCodeProvider, which feeds
         * getTenantHeadersProvider, and finishAuthProvider needs all three a few lines later. The
         * order in which the fields are declared does not matter.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final TransactionQrCodeScannerActivity instance) {
            // GetInstanceId is wired from the TransactionSource delegate, which is
            // appComponent.getLogger().
            this.getInstanceIdProvider = TransactionSourceFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.getAccountTypeProvider = ProfileFactory.create(DaggerAppComponent.this.dataSourceProvider);
            // Needs both the DataSource delegate and the account-type provider assigned just
            // above.
            this.resolveAccountTypeCodeProvider = TokenFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getTenantHeadersProvider = ConfigFactory.create(this.resolveAccountTypeCodeProvider);
            this.resolveAccountTypeNameProvider = RepositoryFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getSslContextProvider = TransactionHandlerFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            // Gathers the six inputs for FinishAuth in the order AuthRepositoryFactory.create
            // expects. The PairingService subcomponent builds RefreshAuthToken from the same six
            // sources in the same order.
            this.finishAuthProvider = AuthRepositoryFactory.create(DaggerAppComponent.this.authRepositoryProvider, this.getInstanceIdProvider, this.getTenantHeadersProvider, this.getAccountTypeProvider, this.resolveAccountTypeNameProvider, this.getSslContextProvider);
            // SendMessage, EncryptUseCase, GetSessionKeyUseCase and EncodeToBase64 each wrap a
            // single bleComponent delegate. Together with Json, they make up SendCommandUseCase a
            // few lines below.
            this.sendMessageProvider = AdvertiserFactory.create(
                        DaggerAppComponent.this.advertiserApiProvider);
            this.encryptUseCaseProvider = CryptoServiceFactory.create(
                        DaggerAppComponent.this.cryptoServiceProvider);
            this.getSessionKeyUseCaseProvider = StorageServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.encodeToBase64Provider = CodecFactory.create(DaggerAppComponent.this.codecProvider);
            // The argument order matches the SendCommandUseCase constructor that the
            // PairingService subcomponent calls directly: message sender, encryptor, session-key
            // reader, Base64 encoder, Json.
            this.sendCommandUseCaseProvider = AuthApiFactory.create(this.sendMessageProvider, this.encryptUseCaseProvider, this.getSessionKeyUseCaseProvider, this.encodeToBase64Provider, DaggerAppComponent.this.jsonValueProvider);
            // Joins the FinishAuth and SendCommandUseCase providers. Both must already be
            // assigned.
            this.finishAuthUseCaseProvider = RequestExecutorFactory.create(this.finishAuthProvider, this.sendCommandUseCaseProvider);
            this.generateMobileUuidUseCaseProvider = ActivationPresenterFactory.create(DaggerAppComponent.this.activationStorageProvider);
            // Reuses getInstanceIdProvider and resolveAccountTypeCodeProvider from above, so it
            // must come after both.
            this.saveTenantInstanceUseCaseProvider = ActivationHandlerFactory.create(DaggerAppComponent.this.activationStorageProvider, this.getInstanceIdProvider, this.resolveAccountTypeCodeProvider);
            this.getDevicesProvider = ItemSourceFactory.create(
                        DaggerAppComponent.this.itemSourceProvider);
            // RemoveDevice needs both the ItemSource and the KeyStorageService delegate.
            // RemoveAllDevices, on the next line, is composed from GetDevices and this
            // RemoveDevice provider.
            this.removeDeviceProvider = ItemRepositoryFactory.create(DaggerAppComponent.this.itemSourceProvider, DaggerAppComponent.this.keyStorageServiceProvider);
            this.removeAllDevicesProvider = PairFactory.create(this.getDevicesProvider, this.removeDeviceProvider);
            this.clearRepositoryUseCaseProvider = ActivationStoreFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.getDeviceInfoUseCaseProvider = SecretKeyServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            // Both pairing view models take the same seven use cases in the same order.
            // ServicePairingViewModel also receives the Application provider as its second
            // argument.
            this.servicePairingViewModelProvider = ApplicationViewModelFactory.create(this.finishAuthUseCaseProvider, DaggerAppComponent.this.applicationProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.pairingViewModelImplProvider = ViewModelFactory.create(this.finishAuthUseCaseProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            // Shared by three view models: devices, feedback and activation.
            this.updateSpocValueProvider = RemoteServiceFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.devicesViewModelProvider = ModuleFactory.create(this.getDevicesProvider, this.updateSpocValueProvider, this.removeDeviceProvider);
            this.terminalKeyUseCaseProvider = RequestSignerFactory.create(DaggerAppComponent.this.keyProviderProvider);
            this.resolveAccountTypeNumberProvider = SessionFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.isReadyProvider = TransactionLoaderFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            // ErrorReportUseCase is the widest binding here, with eight inputs drawn from both
            // component dependencies and earlier providers. isReadyProvider and
            // resolveAccountTypeNumberProvider are assigned just before it because it needs them.
            this.errorReportUseCaseProvider = ClientFactory.create(DaggerAppComponent.this.caseMobileApiProvider, DaggerAppComponent.this.localStorageProvider, this.encodeToBase64Provider, this.terminalKeyUseCaseProvider, this.getAccountTypeProvider, this.resolveAccountTypeNumberProvider, this.getSslContextProvider, this.isReadyProvider);
            this.feedbackViewModelProvider = ServiceFactory.create(this.updateSpocValueProvider, this.errorReportUseCaseProvider);
            this.resetUseCaseProvider = WrappedErrorFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.activationViewModelProvider = AuthViewModelFactory.create(this.updateSpocValueProvider, this.resetUseCaseProvider);
            // Five entries in a builder sized 5. Each value is cast to raw Provider to fit
            // Provider<ViewModel>. A ViewModel class missing from this map has no provider here,
            // so the factory has nothing to look up for it.
            this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ServicePairingViewModel.class, (Provider) this.servicePairingViewModelProvider).put(PairingViewModelImpl.class, (Provider) this.pairingViewModelImplProvider).put(DevicesViewModel.class, (Provider) this.devicesViewModelProvider).put(FeedbackViewModel.class, (Provider) this.feedbackViewModelProvider).put(ActivationViewModel.class, (Provider) this.activationViewModelProvider).build();
            // Comes last because it receives the finished map provider.
            this.baseViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(this.viewModelProviderMap));
        }

        /**
         * The first get() makes the SingleCheck provider build the factory, which is handed to
         * ActivityPresenterBinder.setViewModelFactory. Nothing else is set on this activity.
         */
        private TransactionQrCodeScannerActivity injectTransactionQrCodeScannerActivity(TransactionQrCodeScannerActivity instance) {
            ActivityPresenterBinder.setViewModelFactory(instance, this.baseViewModelFactoryProvider.get());
            return instance;
        }

        /**
         * Reached when the dispatcher creates this subcomponent for the activity and calls inject
         * on it.
         */
        @Override
        public void inject(TransactionQrCodeScannerActivity activity) {
            injectTransactionQrCodeScannerActivity(activity);
        }
    }

    /**
     * Same stateless shape as the QR scanner builder. create rejects null and returns a new
     * subcomponent.
     */
    private final class TransactionDetailActivitySubcomponentBuilder implements TransactionDetailActivityModule.TransactionDetailActivitySubcomponent {
        private TransactionDetailActivitySubcomponentBuilder() {
        }

        @Override
        public TransactionDetailActivityModule create(TransactionDetailActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.TransactionDetailActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Builds the same provider graph as the QR scanner subcomponent but as separate objects, so
     * nothing created for one of these activities is shared with the other.
     */
    private final class TransactionDetailActivitySubcomponentImpl implements TransactionDetailActivityModule {
        private Provider<IsReady> isReadyProvider;

        private Provider<ErrorReportUseCase> errorReportUseCaseProvider;

        private Provider<FeedbackViewModel> feedbackViewModelProvider;

        private Provider<ResetUseCase> resetUseCaseProvider;

        private Provider<ActivationViewModel> activationViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

        private Provider<BaseViewModelFactory> baseViewModelFactoryProvider;

        private Provider<GetInstanceId> getInstanceIdProvider;

        private Provider<GetAccountType> getAccountTypeProvider;

        private Provider<ResolveAccountTypeCode> resolveAccountTypeCodeProvider;

        private Provider<GetTenantHeaders> getTenantHeadersProvider;

        private Provider<ResolveAccountTypeName> resolveAccountTypeNameProvider;

        private Provider<GetSslContext> getSslContextProvider;

        private Provider<FinishAuth> finishAuthProvider;

        private Provider<SendMessage> sendMessageProvider;

        private Provider<EncryptUseCase> encryptUseCaseProvider;

        private Provider<GetSessionKeyUseCase> getSessionKeyUseCaseProvider;

        private Provider<EncodeToBase64> encodeToBase64Provider;

        private Provider<SendCommandUseCase> sendCommandUseCaseProvider;

        private Provider<FinishAuthUseCase> finishAuthUseCaseProvider;

        private Provider<GenerateMobileUuidUseCase> generateMobileUuidUseCaseProvider;

        private Provider<SaveTenantInstanceUseCase> saveTenantInstanceUseCaseProvider;

        private Provider<GetDevices> getDevicesProvider;

        private Provider<RemoveDevice> removeDeviceProvider;

        private Provider<RemoveAllDevices> removeAllDevicesProvider;

        private Provider<ClearRepositoryUseCase> clearRepositoryUseCaseProvider;

        private Provider<GetDeviceInfoUseCase> getDeviceInfoUseCaseProvider;

        private Provider<ServicePairingViewModel> servicePairingViewModelProvider;

        private Provider<PairingViewModelImpl> pairingViewModelImplProvider;

        private Provider<UpdateSpocValue> updateSpocValueProvider;

        private Provider<DevicesViewModel> devicesViewModelProvider;

        private Provider<TerminalKeyUseCase> terminalKeyUseCaseProvider;

        private Provider<ResolveAccountTypeNumber> resolveAccountTypeNumberProvider;

        private TransactionDetailActivitySubcomponentImpl(TransactionDetailActivity instanceParam) {
            initialize(instanceParam);
        }

        /**
         * Wiring identical to the QR scanner's initialize, including the dependency order. A
         * binding changed in one screen subcomponent stays as it was in the six others unless each
         * copy is edited.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final TransactionDetailActivity instance) {
            this.getInstanceIdProvider = TransactionSourceFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.getAccountTypeProvider = ProfileFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.resolveAccountTypeCodeProvider = TokenFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getTenantHeadersProvider = ConfigFactory.create(this.resolveAccountTypeCodeProvider);
            this.resolveAccountTypeNameProvider = RepositoryFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getSslContextProvider = TransactionHandlerFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.finishAuthProvider = AuthRepositoryFactory.create(DaggerAppComponent.this.authRepositoryProvider, this.getInstanceIdProvider, this.getTenantHeadersProvider, this.getAccountTypeProvider, this.resolveAccountTypeNameProvider, this.getSslContextProvider);
            this.sendMessageProvider = AdvertiserFactory.create(
                        DaggerAppComponent.this.advertiserApiProvider);
            this.encryptUseCaseProvider = CryptoServiceFactory.create(
                        DaggerAppComponent.this.cryptoServiceProvider);
            this.getSessionKeyUseCaseProvider = StorageServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.encodeToBase64Provider = CodecFactory.create(DaggerAppComponent.this.codecProvider);
            this.sendCommandUseCaseProvider = AuthApiFactory.create(this.sendMessageProvider, this.encryptUseCaseProvider, this.getSessionKeyUseCaseProvider, this.encodeToBase64Provider, DaggerAppComponent.this.jsonValueProvider);
            this.finishAuthUseCaseProvider = RequestExecutorFactory.create(this.finishAuthProvider, this.sendCommandUseCaseProvider);
            this.generateMobileUuidUseCaseProvider = ActivationPresenterFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.saveTenantInstanceUseCaseProvider = ActivationHandlerFactory.create(DaggerAppComponent.this.activationStorageProvider, this.getInstanceIdProvider, this.resolveAccountTypeCodeProvider);
            this.getDevicesProvider = ItemSourceFactory.create(
                        DaggerAppComponent.this.itemSourceProvider);
            this.removeDeviceProvider = ItemRepositoryFactory.create(DaggerAppComponent.this.itemSourceProvider, DaggerAppComponent.this.keyStorageServiceProvider);
            this.removeAllDevicesProvider = PairFactory.create(this.getDevicesProvider, this.removeDeviceProvider);
            this.clearRepositoryUseCaseProvider = ActivationStoreFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.getDeviceInfoUseCaseProvider = SecretKeyServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.servicePairingViewModelProvider = ApplicationViewModelFactory.create(this.finishAuthUseCaseProvider, DaggerAppComponent.this.applicationProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.pairingViewModelImplProvider = ViewModelFactory.create(this.finishAuthUseCaseProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.updateSpocValueProvider = RemoteServiceFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.devicesViewModelProvider = ModuleFactory.create(this.getDevicesProvider, this.updateSpocValueProvider, this.removeDeviceProvider);
            this.terminalKeyUseCaseProvider = RequestSignerFactory.create(DaggerAppComponent.this.keyProviderProvider);
            this.resolveAccountTypeNumberProvider = SessionFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.isReadyProvider = TransactionLoaderFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.errorReportUseCaseProvider = ClientFactory.create(DaggerAppComponent.this.caseMobileApiProvider, DaggerAppComponent.this.localStorageProvider, this.encodeToBase64Provider, this.terminalKeyUseCaseProvider, this.getAccountTypeProvider, this.resolveAccountTypeNumberProvider, this.getSslContextProvider, this.isReadyProvider);
            this.feedbackViewModelProvider = ServiceFactory.create(this.updateSpocValueProvider, this.errorReportUseCaseProvider);
            this.resetUseCaseProvider = WrappedErrorFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.activationViewModelProvider = AuthViewModelFactory.create(this.updateSpocValueProvider, this.resetUseCaseProvider);
            this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ServicePairingViewModel.class, (Provider) this.servicePairingViewModelProvider).put(PairingViewModelImpl.class, (Provider) this.pairingViewModelImplProvider).put(DevicesViewModel.class, (Provider) this.devicesViewModelProvider).put(FeedbackViewModel.class, (Provider) this.feedbackViewModelProvider).put(ActivationViewModel.class, (Provider) this.activationViewModelProvider).build();
            this.baseViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(this.viewModelProviderMap));
        }

        /**
         * Uses ActivityPresenterBinder, as the QR scanner and home screens do.
         */
        private TransactionDetailActivity injectTransactionDetailActivity(TransactionDetailActivity instance) {
            ActivityPresenterBinder.setViewModelFactory(instance, this.baseViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(TransactionDetailActivity activity) {
            injectTransactionDetailActivity(activity);
        }
    }

    /**
     * Builder for the launcher. create rejects null like the others.
     */
    private final class LauncherActivitySubcomponentBuilder implements LauncherActivityModule.LauncherActivitySubcomponent {
        private LauncherActivitySubcomponentBuilder() {
        }

        @Override
        public LauncherActivityModule create(LauncherActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.LauncherActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Holds no providers, so building it costs nothing beyond the object itself.
     */
    private final class LauncherActivitySubcomponentImpl implements LauncherActivityModule {
        private LauncherActivitySubcomponentImpl(LauncherActivity instanceParam) {
        }

        /**
         * Returns without touching the activity, so LauncherActivity receives nothing from this
         * component.
         */
        @Override
        public void inject(LauncherActivity activity) {
        }
    }

    /**
     * Stateless builder for the paired-devices screen. create rejects a null activity.
     */
    private final class PairedDevicesActivitySubcomponentBuilder implements PairedDevicesActivitySubcomponent.Builder {
        private PairedDevicesActivitySubcomponentBuilder() {
        }

        @Override
        public PairedDevicesActivitySubcomponent create(PairedDevicesActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.PairedDevicesActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Carries the full screen graph, although its injection reads only the view-model factory from
     * it.
     */
    private final class PairedDevicesActivitySubcomponentImpl implements PairedDevicesActivitySubcomponent {
        private Provider<IsReady> isReadyProvider;

        private Provider<ErrorReportUseCase> errorReportUseCaseProvider;

        private Provider<FeedbackViewModel> feedbackViewModelProvider;

        private Provider<ResetUseCase> resetUseCaseProvider;

        private Provider<ActivationViewModel> activationViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

        private Provider<BaseViewModelFactory> baseViewModelFactoryProvider;

        private Provider<GetInstanceId> getInstanceIdProvider;

        private Provider<GetAccountType> getAccountTypeProvider;

        private Provider<ResolveAccountTypeCode> resolveAccountTypeCodeProvider;

        private Provider<GetTenantHeaders> getTenantHeadersProvider;

        private Provider<ResolveAccountTypeName> resolveAccountTypeNameProvider;

        private Provider<GetSslContext> getSslContextProvider;

        private Provider<FinishAuth> finishAuthProvider;

        private Provider<SendMessage> sendMessageProvider;

        private Provider<EncryptUseCase> encryptUseCaseProvider;

        private Provider<GetSessionKeyUseCase> getSessionKeyUseCaseProvider;

        private Provider<EncodeToBase64> encodeToBase64Provider;

        private Provider<SendCommandUseCase> sendCommandUseCaseProvider;

        private Provider<FinishAuthUseCase> finishAuthUseCaseProvider;

        private Provider<GenerateMobileUuidUseCase> generateMobileUuidUseCaseProvider;

        private Provider<SaveTenantInstanceUseCase> saveTenantInstanceUseCaseProvider;

        private Provider<GetDevices> getDevicesProvider;

        private Provider<RemoveDevice> removeDeviceProvider;

        private Provider<RemoveAllDevices> removeAllDevicesProvider;

        private Provider<ClearRepositoryUseCase> clearRepositoryUseCaseProvider;

        private Provider<GetDeviceInfoUseCase> getDeviceInfoUseCaseProvider;

        private Provider<ServicePairingViewModel> servicePairingViewModelProvider;

        private Provider<PairingViewModelImpl> pairingViewModelImplProvider;

        private Provider<UpdateSpocValue> updateSpocValueProvider;

        private Provider<DevicesViewModel> devicesViewModelProvider;

        private Provider<TerminalKeyUseCase> terminalKeyUseCaseProvider;

        private Provider<ResolveAccountTypeNumber> resolveAccountTypeNumberProvider;

        private PairedDevicesActivitySubcomponentImpl(PairedDevicesActivity instanceParam) {
            initialize(instanceParam);
        }

        /**
         * Same dependency-ordered wiring as the other screen graphs. getSessionKeyUseCaseProvider,
         * removeDeviceProvider and getDeviceInfoUseCaseProvider all read the same
         * keyStorageServiceProvider.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final PairedDevicesActivity instance) {
            this.getInstanceIdProvider = TransactionSourceFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.getAccountTypeProvider = ProfileFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.resolveAccountTypeCodeProvider = TokenFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getTenantHeadersProvider = ConfigFactory.create(this.resolveAccountTypeCodeProvider);
            this.resolveAccountTypeNameProvider = RepositoryFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getSslContextProvider = TransactionHandlerFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.finishAuthProvider = AuthRepositoryFactory.create(DaggerAppComponent.this.authRepositoryProvider, this.getInstanceIdProvider, this.getTenantHeadersProvider, this.getAccountTypeProvider, this.resolveAccountTypeNameProvider, this.getSslContextProvider);
            this.sendMessageProvider = AdvertiserFactory.create(
                        DaggerAppComponent.this.advertiserApiProvider);
            this.encryptUseCaseProvider = CryptoServiceFactory.create(
                        DaggerAppComponent.this.cryptoServiceProvider);
            this.getSessionKeyUseCaseProvider = StorageServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.encodeToBase64Provider = CodecFactory.create(DaggerAppComponent.this.codecProvider);
            this.sendCommandUseCaseProvider = AuthApiFactory.create(this.sendMessageProvider, this.encryptUseCaseProvider, this.getSessionKeyUseCaseProvider, this.encodeToBase64Provider, DaggerAppComponent.this.jsonValueProvider);
            this.finishAuthUseCaseProvider = RequestExecutorFactory.create(this.finishAuthProvider, this.sendCommandUseCaseProvider);
            this.generateMobileUuidUseCaseProvider = ActivationPresenterFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.saveTenantInstanceUseCaseProvider = ActivationHandlerFactory.create(DaggerAppComponent.this.activationStorageProvider, this.getInstanceIdProvider, this.resolveAccountTypeCodeProvider);
            this.getDevicesProvider = ItemSourceFactory.create(
                        DaggerAppComponent.this.itemSourceProvider);
            this.removeDeviceProvider = ItemRepositoryFactory.create(DaggerAppComponent.this.itemSourceProvider, DaggerAppComponent.this.keyStorageServiceProvider);
            this.removeAllDevicesProvider = PairFactory.create(this.getDevicesProvider, this.removeDeviceProvider);
            this.clearRepositoryUseCaseProvider = ActivationStoreFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.getDeviceInfoUseCaseProvider = SecretKeyServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.servicePairingViewModelProvider = ApplicationViewModelFactory.create(this.finishAuthUseCaseProvider, DaggerAppComponent.this.applicationProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.pairingViewModelImplProvider = ViewModelFactory.create(this.finishAuthUseCaseProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.updateSpocValueProvider = RemoteServiceFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.devicesViewModelProvider = ModuleFactory.create(this.getDevicesProvider, this.updateSpocValueProvider, this.removeDeviceProvider);
            this.terminalKeyUseCaseProvider = RequestSignerFactory.create(DaggerAppComponent.this.keyProviderProvider);
            this.resolveAccountTypeNumberProvider = SessionFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.isReadyProvider = TransactionLoaderFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.errorReportUseCaseProvider = ClientFactory.create(DaggerAppComponent.this.caseMobileApiProvider, DaggerAppComponent.this.localStorageProvider, this.encodeToBase64Provider, this.terminalKeyUseCaseProvider, this.getAccountTypeProvider, this.resolveAccountTypeNumberProvider, this.getSslContextProvider, this.isReadyProvider);
            this.feedbackViewModelProvider = ServiceFactory.create(this.updateSpocValueProvider, this.errorReportUseCaseProvider);
            this.resetUseCaseProvider = WrappedErrorFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.activationViewModelProvider = AuthViewModelFactory.create(this.updateSpocValueProvider, this.resetUseCaseProvider);
            this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ServicePairingViewModel.class, (Provider) this.servicePairingViewModelProvider).put(PairingViewModelImpl.class, (Provider) this.pairingViewModelImplProvider).put(DevicesViewModel.class, (Provider) this.devicesViewModelProvider).put(FeedbackViewModel.class, (Provider) this.feedbackViewModelProvider).put(ActivationViewModel.class, (Provider) this.activationViewModelProvider).build();
            this.baseViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(this.viewModelProviderMap));
        }

        /**
         * Unlike the presenter-binder screens, sets the factory through
         * ActivityInjector.injectFactory. It then passes a new PairedDevicesAdapter to
         * PairedDevicesInjector.
         */
        private PairedDevicesActivity injectPairedDevicesActivity(PairedDevicesActivity instance) {
            ActivityInjector.injectFactory(instance, this.baseViewModelFactoryProvider.get());
            // The adapter comes from its no-argument constructor at each injection. No provider or
            // cache is involved.
            PairedDevicesInjector.injectPairedDevicesPresenter(instance, new PairedDevicesAdapter());
            return instance;
        }

        @Override
        public void inject(PairedDevicesActivity activity) {
            injectPairedDevicesActivity(activity);
        }
    }

    /**
     * Stateless builder for the feedback screen. create rejects a null activity.
     */
    private final class FeedbackActivitySubcomponentBuilder implements FeedbackActivitySubcomponent.Builder {
        private FeedbackActivitySubcomponentBuilder() {
        }

        @Override
        public FeedbackActivitySubcomponent create(FeedbackActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.FeedbackActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Separate copy of the screen graph for one FeedbackActivity instance.
     */
    private final class FeedbackActivitySubcomponentImpl implements FeedbackActivitySubcomponent {
        private Provider<IsReady> isReadyProvider;

        private Provider<ErrorReportUseCase> errorReportUseCaseProvider;

        private Provider<FeedbackViewModel> feedbackViewModelProvider;

        private Provider<ResetUseCase> resetUseCaseProvider;

        private Provider<ActivationViewModel> activationViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

        private Provider<BaseViewModelFactory> baseViewModelFactoryProvider;

        private Provider<GetInstanceId> getInstanceIdProvider;

        private Provider<GetAccountType> getAccountTypeProvider;

        private Provider<ResolveAccountTypeCode> resolveAccountTypeCodeProvider;

        private Provider<GetTenantHeaders> getTenantHeadersProvider;

        private Provider<ResolveAccountTypeName> resolveAccountTypeNameProvider;

        private Provider<GetSslContext> getSslContextProvider;

        private Provider<FinishAuth> finishAuthProvider;

        private Provider<SendMessage> sendMessageProvider;

        private Provider<EncryptUseCase> encryptUseCaseProvider;

        private Provider<GetSessionKeyUseCase> getSessionKeyUseCaseProvider;

        private Provider<EncodeToBase64> encodeToBase64Provider;

        private Provider<SendCommandUseCase> sendCommandUseCaseProvider;

        private Provider<FinishAuthUseCase> finishAuthUseCaseProvider;

        private Provider<GenerateMobileUuidUseCase> generateMobileUuidUseCaseProvider;

        private Provider<SaveTenantInstanceUseCase> saveTenantInstanceUseCaseProvider;

        private Provider<GetDevices> getDevicesProvider;

        private Provider<RemoveDevice> removeDeviceProvider;

        private Provider<RemoveAllDevices> removeAllDevicesProvider;

        private Provider<ClearRepositoryUseCase> clearRepositoryUseCaseProvider;

        private Provider<GetDeviceInfoUseCase> getDeviceInfoUseCaseProvider;

        private Provider<ServicePairingViewModel> servicePairingViewModelProvider;

        private Provider<PairingViewModelImpl> pairingViewModelImplProvider;

        private Provider<UpdateSpocValue> updateSpocValueProvider;

        private Provider<DevicesViewModel> devicesViewModelProvider;

        private Provider<TerminalKeyUseCase> terminalKeyUseCaseProvider;

        private Provider<ResolveAccountTypeNumber> resolveAccountTypeNumberProvider;

        private FeedbackActivitySubcomponentImpl(FeedbackActivity instanceParam) {
            initialize(instanceParam);
        }

        /**
         * Only connects providers. Whether anything is constructed here, including the eight-input
         * ErrorReportUseCase, is decided by each factory's get(), which runs only when the
         * view-model factory asks.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final FeedbackActivity instance) {
            this.getInstanceIdProvider = TransactionSourceFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.getAccountTypeProvider = ProfileFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.resolveAccountTypeCodeProvider = TokenFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getTenantHeadersProvider = ConfigFactory.create(this.resolveAccountTypeCodeProvider);
            this.resolveAccountTypeNameProvider = RepositoryFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getSslContextProvider = TransactionHandlerFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.finishAuthProvider = AuthRepositoryFactory.create(DaggerAppComponent.this.authRepositoryProvider, this.getInstanceIdProvider, this.getTenantHeadersProvider, this.getAccountTypeProvider, this.resolveAccountTypeNameProvider, this.getSslContextProvider);
            this.sendMessageProvider = AdvertiserFactory.create(
                        DaggerAppComponent.this.advertiserApiProvider);
            this.encryptUseCaseProvider = CryptoServiceFactory.create(
                        DaggerAppComponent.this.cryptoServiceProvider);
            this.getSessionKeyUseCaseProvider = StorageServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.encodeToBase64Provider = CodecFactory.create(DaggerAppComponent.this.codecProvider);
            this.sendCommandUseCaseProvider = AuthApiFactory.create(this.sendMessageProvider, this.encryptUseCaseProvider, this.getSessionKeyUseCaseProvider, this.encodeToBase64Provider, DaggerAppComponent.this.jsonValueProvider);
            this.finishAuthUseCaseProvider = RequestExecutorFactory.create(this.finishAuthProvider, this.sendCommandUseCaseProvider);
            this.generateMobileUuidUseCaseProvider = ActivationPresenterFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.saveTenantInstanceUseCaseProvider = ActivationHandlerFactory.create(DaggerAppComponent.this.activationStorageProvider, this.getInstanceIdProvider, this.resolveAccountTypeCodeProvider);
            this.getDevicesProvider = ItemSourceFactory.create(
                        DaggerAppComponent.this.itemSourceProvider);
            this.removeDeviceProvider = ItemRepositoryFactory.create(DaggerAppComponent.this.itemSourceProvider, DaggerAppComponent.this.keyStorageServiceProvider);
            this.removeAllDevicesProvider = PairFactory.create(this.getDevicesProvider, this.removeDeviceProvider);
            this.clearRepositoryUseCaseProvider = ActivationStoreFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.getDeviceInfoUseCaseProvider = SecretKeyServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.servicePairingViewModelProvider = ApplicationViewModelFactory.create(this.finishAuthUseCaseProvider, DaggerAppComponent.this.applicationProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.pairingViewModelImplProvider = ViewModelFactory.create(this.finishAuthUseCaseProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.updateSpocValueProvider = RemoteServiceFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.devicesViewModelProvider = ModuleFactory.create(this.getDevicesProvider, this.updateSpocValueProvider, this.removeDeviceProvider);
            this.terminalKeyUseCaseProvider = RequestSignerFactory.create(DaggerAppComponent.this.keyProviderProvider);
            this.resolveAccountTypeNumberProvider = SessionFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.isReadyProvider = TransactionLoaderFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.errorReportUseCaseProvider = ClientFactory.create(DaggerAppComponent.this.caseMobileApiProvider, DaggerAppComponent.this.localStorageProvider, this.encodeToBase64Provider, this.terminalKeyUseCaseProvider, this.getAccountTypeProvider, this.resolveAccountTypeNumberProvider, this.getSslContextProvider, this.isReadyProvider);
            this.feedbackViewModelProvider = ServiceFactory.create(this.updateSpocValueProvider, this.errorReportUseCaseProvider);
            this.resetUseCaseProvider = WrappedErrorFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.activationViewModelProvider = AuthViewModelFactory.create(this.updateSpocValueProvider, this.resetUseCaseProvider);
            this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ServicePairingViewModel.class, (Provider) this.servicePairingViewModelProvider).put(PairingViewModelImpl.class, (Provider) this.pairingViewModelImplProvider).put(DevicesViewModel.class, (Provider) this.devicesViewModelProvider).put(FeedbackViewModel.class, (Provider) this.feedbackViewModelProvider).put(ActivationViewModel.class, (Provider) this.activationViewModelProvider).build();
            this.baseViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(this.viewModelProviderMap));
        }

        /**
         * Sets only the view-model factory, through ActivityInjector.
         */
        private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
            ActivityInjector.injectFactory(instance, this.baseViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(FeedbackActivity activity) {
            injectFeedbackActivity(activity);
        }
    }

    /**
     * Stateless builder for the consent screen. create rejects a null activity.
     */
    private final class ConsentActivitySubcomponentBuilder implements ConsentActivitySubcomponent.Builder {
        private ConsentActivitySubcomponentBuilder() {
        }

        @Override
        public ConsentActivitySubcomponent create(ConsentActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.ConsentActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Separate copy of the screen graph for one ConsentActivity instance.
     */
    private final class ConsentActivitySubcomponentImpl implements ConsentActivitySubcomponent {
        private Provider<IsReady> isReadyProvider;

        private Provider<ErrorReportUseCase> errorReportUseCaseProvider;

        private Provider<FeedbackViewModel> feedbackViewModelProvider;

        private Provider<ResetUseCase> resetUseCaseProvider;

        private Provider<ActivationViewModel> activationViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

        private Provider<BaseViewModelFactory> baseViewModelFactoryProvider;

        private Provider<GetInstanceId> getInstanceIdProvider;

        private Provider<GetAccountType> getAccountTypeProvider;

        private Provider<ResolveAccountTypeCode> resolveAccountTypeCodeProvider;

        private Provider<GetTenantHeaders> getTenantHeadersProvider;

        private Provider<ResolveAccountTypeName> resolveAccountTypeNameProvider;

        private Provider<GetSslContext> getSslContextProvider;

        private Provider<FinishAuth> finishAuthProvider;

        private Provider<SendMessage> sendMessageProvider;

        private Provider<EncryptUseCase> encryptUseCaseProvider;

        private Provider<GetSessionKeyUseCase> getSessionKeyUseCaseProvider;

        private Provider<EncodeToBase64> encodeToBase64Provider;

        private Provider<SendCommandUseCase> sendCommandUseCaseProvider;

        private Provider<FinishAuthUseCase> finishAuthUseCaseProvider;

        private Provider<GenerateMobileUuidUseCase> generateMobileUuidUseCaseProvider;

        private Provider<SaveTenantInstanceUseCase> saveTenantInstanceUseCaseProvider;

        private Provider<GetDevices> getDevicesProvider;

        private Provider<RemoveDevice> removeDeviceProvider;

        private Provider<RemoveAllDevices> removeAllDevicesProvider;

        private Provider<ClearRepositoryUseCase> clearRepositoryUseCaseProvider;

        private Provider<GetDeviceInfoUseCase> getDeviceInfoUseCaseProvider;

        private Provider<ServicePairingViewModel> servicePairingViewModelProvider;

        private Provider<PairingViewModelImpl> pairingViewModelImplProvider;

        private Provider<UpdateSpocValue> updateSpocValueProvider;

        private Provider<DevicesViewModel> devicesViewModelProvider;

        private Provider<TerminalKeyUseCase> terminalKeyUseCaseProvider;

        private Provider<ResolveAccountTypeNumber> resolveAccountTypeNumberProvider;

        private ConsentActivitySubcomponentImpl(ConsentActivity instanceParam) {
            initialize(instanceParam);
        }

        /**
         * Same wiring as the other screens. resetUseCaseProvider and the three activation use
         * cases all read activationStorageProvider, which is
         * appComponent.getPairingSessionRepository().
         */
        @SuppressWarnings("unchecked")
        private void initialize(final ConsentActivity instance) {
            this.getInstanceIdProvider = TransactionSourceFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.getAccountTypeProvider = ProfileFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.resolveAccountTypeCodeProvider = TokenFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getTenantHeadersProvider = ConfigFactory.create(this.resolveAccountTypeCodeProvider);
            this.resolveAccountTypeNameProvider = RepositoryFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getSslContextProvider = TransactionHandlerFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.finishAuthProvider = AuthRepositoryFactory.create(DaggerAppComponent.this.authRepositoryProvider, this.getInstanceIdProvider, this.getTenantHeadersProvider, this.getAccountTypeProvider, this.resolveAccountTypeNameProvider, this.getSslContextProvider);
            this.sendMessageProvider = AdvertiserFactory.create(
                        DaggerAppComponent.this.advertiserApiProvider);
            this.encryptUseCaseProvider = CryptoServiceFactory.create(
                        DaggerAppComponent.this.cryptoServiceProvider);
            this.getSessionKeyUseCaseProvider = StorageServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.encodeToBase64Provider = CodecFactory.create(DaggerAppComponent.this.codecProvider);
            this.sendCommandUseCaseProvider = AuthApiFactory.create(this.sendMessageProvider, this.encryptUseCaseProvider, this.getSessionKeyUseCaseProvider, this.encodeToBase64Provider, DaggerAppComponent.this.jsonValueProvider);
            this.finishAuthUseCaseProvider = RequestExecutorFactory.create(this.finishAuthProvider, this.sendCommandUseCaseProvider);
            this.generateMobileUuidUseCaseProvider = ActivationPresenterFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.saveTenantInstanceUseCaseProvider = ActivationHandlerFactory.create(DaggerAppComponent.this.activationStorageProvider, this.getInstanceIdProvider, this.resolveAccountTypeCodeProvider);
            this.getDevicesProvider = ItemSourceFactory.create(
                        DaggerAppComponent.this.itemSourceProvider);
            this.removeDeviceProvider = ItemRepositoryFactory.create(DaggerAppComponent.this.itemSourceProvider, DaggerAppComponent.this.keyStorageServiceProvider);
            this.removeAllDevicesProvider = PairFactory.create(this.getDevicesProvider, this.removeDeviceProvider);
            this.clearRepositoryUseCaseProvider = ActivationStoreFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.getDeviceInfoUseCaseProvider = SecretKeyServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.servicePairingViewModelProvider = ApplicationViewModelFactory.create(this.finishAuthUseCaseProvider, DaggerAppComponent.this.applicationProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.pairingViewModelImplProvider = ViewModelFactory.create(this.finishAuthUseCaseProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.updateSpocValueProvider = RemoteServiceFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.devicesViewModelProvider = ModuleFactory.create(this.getDevicesProvider, this.updateSpocValueProvider, this.removeDeviceProvider);
            this.terminalKeyUseCaseProvider = RequestSignerFactory.create(DaggerAppComponent.this.keyProviderProvider);
            this.resolveAccountTypeNumberProvider = SessionFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.isReadyProvider = TransactionLoaderFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.errorReportUseCaseProvider = ClientFactory.create(DaggerAppComponent.this.caseMobileApiProvider, DaggerAppComponent.this.localStorageProvider, this.encodeToBase64Provider, this.terminalKeyUseCaseProvider, this.getAccountTypeProvider, this.resolveAccountTypeNumberProvider, this.getSslContextProvider, this.isReadyProvider);
            this.feedbackViewModelProvider = ServiceFactory.create(this.updateSpocValueProvider, this.errorReportUseCaseProvider);
            this.resetUseCaseProvider = WrappedErrorFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.activationViewModelProvider = AuthViewModelFactory.create(this.updateSpocValueProvider, this.resetUseCaseProvider);
            this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ServicePairingViewModel.class, (Provider) this.servicePairingViewModelProvider).put(PairingViewModelImpl.class, (Provider) this.pairingViewModelImplProvider).put(DevicesViewModel.class, (Provider) this.devicesViewModelProvider).put(FeedbackViewModel.class, (Provider) this.feedbackViewModelProvider).put(ActivationViewModel.class, (Provider) this.activationViewModelProvider).build();
            this.baseViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(this.viewModelProviderMap));
        }

        /**
         * Sets the view-model factory first, then the consent presenter.
         */
        private ConsentActivity injectConsentActivity(ConsentActivity instance) {
            ActivityInjector.injectFactory(instance, this.baseViewModelFactoryProvider.get());
            // ProvideRepositoryFactory.provideAccountRepository is called with the component's
            // StoreModule on every injection, and no provider here caches its result.
            ConsentInjector.injectConsentPresenter(instance, ProvideRepositoryFactory.provideAccountRepository(DaggerAppComponent.this.storeModule));
            return instance;
        }

        @Override
        public void inject(ConsentActivity activity) {
            injectConsentActivity(activity);
        }
    }

    /**
     * Stateless builder for the home screen. create rejects a null activity.
     */
    private final class HomeActivitySubcomponentBuilder implements HomeActivityModule.HomeActivitySubcomponent {
        private HomeActivitySubcomponentBuilder() {
        }

        @Override
        public HomeActivityModule create(HomeActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.HomeActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Separate copy of the screen graph for one HomeActivity instance.
     */
    private final class HomeActivitySubcomponentImpl implements HomeActivityModule {
        private Provider<IsReady> isReadyProvider;

        private Provider<ErrorReportUseCase> errorReportUseCaseProvider;

        private Provider<FeedbackViewModel> feedbackViewModelProvider;

        private Provider<ResetUseCase> resetUseCaseProvider;

        private Provider<ActivationViewModel> activationViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

        private Provider<BaseViewModelFactory> baseViewModelFactoryProvider;

        private Provider<GetInstanceId> getInstanceIdProvider;

        private Provider<GetAccountType> getAccountTypeProvider;

        private Provider<ResolveAccountTypeCode> resolveAccountTypeCodeProvider;

        private Provider<GetTenantHeaders> getTenantHeadersProvider;

        private Provider<ResolveAccountTypeName> resolveAccountTypeNameProvider;

        private Provider<GetSslContext> getSslContextProvider;

        private Provider<FinishAuth> finishAuthProvider;

        private Provider<SendMessage> sendMessageProvider;

        private Provider<EncryptUseCase> encryptUseCaseProvider;

        private Provider<GetSessionKeyUseCase> getSessionKeyUseCaseProvider;

        private Provider<EncodeToBase64> encodeToBase64Provider;

        private Provider<SendCommandUseCase> sendCommandUseCaseProvider;

        private Provider<FinishAuthUseCase> finishAuthUseCaseProvider;

        private Provider<GenerateMobileUuidUseCase> generateMobileUuidUseCaseProvider;

        private Provider<SaveTenantInstanceUseCase> saveTenantInstanceUseCaseProvider;

        private Provider<GetDevices> getDevicesProvider;

        private Provider<RemoveDevice> removeDeviceProvider;

        private Provider<RemoveAllDevices> removeAllDevicesProvider;

        private Provider<ClearRepositoryUseCase> clearRepositoryUseCaseProvider;

        private Provider<GetDeviceInfoUseCase> getDeviceInfoUseCaseProvider;

        private Provider<ServicePairingViewModel> servicePairingViewModelProvider;

        private Provider<PairingViewModelImpl> pairingViewModelImplProvider;

        private Provider<UpdateSpocValue> updateSpocValueProvider;

        private Provider<DevicesViewModel> devicesViewModelProvider;

        private Provider<TerminalKeyUseCase> terminalKeyUseCaseProvider;

        private Provider<ResolveAccountTypeNumber> resolveAccountTypeNumberProvider;

        private HomeActivitySubcomponentImpl(HomeActivity instanceParam) {
            initialize(instanceParam);
        }

        /**
         * Same wiring as the QR scanner's initialize. The Application reaches this graph only
         * through ServicePairingViewModel.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final HomeActivity instance) {
            this.getInstanceIdProvider = TransactionSourceFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.getAccountTypeProvider = ProfileFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.resolveAccountTypeCodeProvider = TokenFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getTenantHeadersProvider = ConfigFactory.create(this.resolveAccountTypeCodeProvider);
            this.resolveAccountTypeNameProvider = RepositoryFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getSslContextProvider = TransactionHandlerFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.finishAuthProvider = AuthRepositoryFactory.create(DaggerAppComponent.this.authRepositoryProvider, this.getInstanceIdProvider, this.getTenantHeadersProvider, this.getAccountTypeProvider, this.resolveAccountTypeNameProvider, this.getSslContextProvider);
            this.sendMessageProvider = AdvertiserFactory.create(
                        DaggerAppComponent.this.advertiserApiProvider);
            this.encryptUseCaseProvider = CryptoServiceFactory.create(
                        DaggerAppComponent.this.cryptoServiceProvider);
            this.getSessionKeyUseCaseProvider = StorageServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.encodeToBase64Provider = CodecFactory.create(DaggerAppComponent.this.codecProvider);
            this.sendCommandUseCaseProvider = AuthApiFactory.create(this.sendMessageProvider, this.encryptUseCaseProvider, this.getSessionKeyUseCaseProvider, this.encodeToBase64Provider, DaggerAppComponent.this.jsonValueProvider);
            this.finishAuthUseCaseProvider = RequestExecutorFactory.create(this.finishAuthProvider, this.sendCommandUseCaseProvider);
            this.generateMobileUuidUseCaseProvider = ActivationPresenterFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.saveTenantInstanceUseCaseProvider = ActivationHandlerFactory.create(DaggerAppComponent.this.activationStorageProvider, this.getInstanceIdProvider, this.resolveAccountTypeCodeProvider);
            this.getDevicesProvider = ItemSourceFactory.create(
                        DaggerAppComponent.this.itemSourceProvider);
            this.removeDeviceProvider = ItemRepositoryFactory.create(DaggerAppComponent.this.itemSourceProvider, DaggerAppComponent.this.keyStorageServiceProvider);
            this.removeAllDevicesProvider = PairFactory.create(this.getDevicesProvider, this.removeDeviceProvider);
            this.clearRepositoryUseCaseProvider = ActivationStoreFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.getDeviceInfoUseCaseProvider = SecretKeyServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.servicePairingViewModelProvider = ApplicationViewModelFactory.create(this.finishAuthUseCaseProvider, DaggerAppComponent.this.applicationProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.pairingViewModelImplProvider = ViewModelFactory.create(this.finishAuthUseCaseProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.updateSpocValueProvider = RemoteServiceFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.devicesViewModelProvider = ModuleFactory.create(this.getDevicesProvider, this.updateSpocValueProvider, this.removeDeviceProvider);
            this.terminalKeyUseCaseProvider = RequestSignerFactory.create(DaggerAppComponent.this.keyProviderProvider);
            this.resolveAccountTypeNumberProvider = SessionFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.isReadyProvider = TransactionLoaderFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.errorReportUseCaseProvider = ClientFactory.create(DaggerAppComponent.this.caseMobileApiProvider, DaggerAppComponent.this.localStorageProvider, this.encodeToBase64Provider, this.terminalKeyUseCaseProvider, this.getAccountTypeProvider, this.resolveAccountTypeNumberProvider, this.getSslContextProvider, this.isReadyProvider);
            this.feedbackViewModelProvider = ServiceFactory.create(this.updateSpocValueProvider, this.errorReportUseCaseProvider);
            this.resetUseCaseProvider = WrappedErrorFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.activationViewModelProvider = AuthViewModelFactory.create(this.updateSpocValueProvider, this.resetUseCaseProvider);
            this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ServicePairingViewModel.class, (Provider) this.servicePairingViewModelProvider).put(PairingViewModelImpl.class, (Provider) this.pairingViewModelImplProvider).put(DevicesViewModel.class, (Provider) this.devicesViewModelProvider).put(FeedbackViewModel.class, (Provider) this.feedbackViewModelProvider).put(ActivationViewModel.class, (Provider) this.activationViewModelProvider).build();
            this.baseViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(this.viewModelProviderMap));
        }

        /**
         * Hands the factory over through ActivityPresenterBinder, as the QR scanner and
         * transaction detail screens do.
         */
        private HomeActivity injectHomeActivity(HomeActivity instance) {
            ActivityPresenterBinder.setViewModelFactory(instance, this.baseViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(HomeActivity activity) {
            injectHomeActivity(activity);
        }
    }

    /**
     * Builder for the fragment entry in the injector map. create rejects a null fragment.
     */
    private final class MainAccountFragmentSubcomponentBuilder implements MainAccountFragmentModule.MainAccountFragmentSubcomponent {
        private MainAccountFragmentSubcomponentBuilder() {
        }

        @Override
        public MainAccountFragmentModule create(MainAccountFragment instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.MainAccountFragmentSubcomponentImpl(instance);
        }
    }

    /**
     * The only fragment subcomponent. It still builds the full screen graph.
     */
    private final class MainAccountFragmentSubcomponentImpl implements MainAccountFragmentModule {
        private Provider<IsReady> isReadyProvider;

        private Provider<ErrorReportUseCase> errorReportUseCaseProvider;

        private Provider<FeedbackViewModel> feedbackViewModelProvider;

        private Provider<ResetUseCase> resetUseCaseProvider;

        private Provider<ActivationViewModel> activationViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

        private Provider<BaseViewModelFactory> baseViewModelFactoryProvider;

        private Provider<GetInstanceId> getInstanceIdProvider;

        private Provider<GetAccountType> getAccountTypeProvider;

        private Provider<ResolveAccountTypeCode> resolveAccountTypeCodeProvider;

        private Provider<GetTenantHeaders> getTenantHeadersProvider;

        private Provider<ResolveAccountTypeName> resolveAccountTypeNameProvider;

        private Provider<GetSslContext> getSslContextProvider;

        private Provider<FinishAuth> finishAuthProvider;

        private Provider<SendMessage> sendMessageProvider;

        private Provider<EncryptUseCase> encryptUseCaseProvider;

        private Provider<GetSessionKeyUseCase> getSessionKeyUseCaseProvider;

        private Provider<EncodeToBase64> encodeToBase64Provider;

        private Provider<SendCommandUseCase> sendCommandUseCaseProvider;

        private Provider<FinishAuthUseCase> finishAuthUseCaseProvider;

        private Provider<GenerateMobileUuidUseCase> generateMobileUuidUseCaseProvider;

        private Provider<SaveTenantInstanceUseCase> saveTenantInstanceUseCaseProvider;

        private Provider<GetDevices> getDevicesProvider;

        private Provider<RemoveDevice> removeDeviceProvider;

        private Provider<RemoveAllDevices> removeAllDevicesProvider;

        private Provider<ClearRepositoryUseCase> clearRepositoryUseCaseProvider;

        private Provider<GetDeviceInfoUseCase> getDeviceInfoUseCaseProvider;

        private Provider<ServicePairingViewModel> servicePairingViewModelProvider;

        private Provider<PairingViewModelImpl> pairingViewModelImplProvider;

        private Provider<UpdateSpocValue> updateSpocValueProvider;

        private Provider<DevicesViewModel> devicesViewModelProvider;

        private Provider<TerminalKeyUseCase> terminalKeyUseCaseProvider;

        private Provider<ResolveAccountTypeNumber> resolveAccountTypeNumberProvider;

        private MainAccountFragmentSubcomponentImpl(MainAccountFragment instanceParam) {
            initialize(instanceParam);
        }

        /**
         * Same wiring as the activity subcomponents. The fragment gets its own graph, separate
         * from the activity that hosts it.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final MainAccountFragment instance) {
            this.getInstanceIdProvider = TransactionSourceFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.getAccountTypeProvider = ProfileFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.resolveAccountTypeCodeProvider = TokenFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getTenantHeadersProvider = ConfigFactory.create(this.resolveAccountTypeCodeProvider);
            this.resolveAccountTypeNameProvider = RepositoryFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.getSslContextProvider = TransactionHandlerFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.finishAuthProvider = AuthRepositoryFactory.create(DaggerAppComponent.this.authRepositoryProvider, this.getInstanceIdProvider, this.getTenantHeadersProvider, this.getAccountTypeProvider, this.resolveAccountTypeNameProvider, this.getSslContextProvider);
            this.sendMessageProvider = AdvertiserFactory.create(
                        DaggerAppComponent.this.advertiserApiProvider);
            this.encryptUseCaseProvider = CryptoServiceFactory.create(
                        DaggerAppComponent.this.cryptoServiceProvider);
            this.getSessionKeyUseCaseProvider = StorageServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.encodeToBase64Provider = CodecFactory.create(DaggerAppComponent.this.codecProvider);
            this.sendCommandUseCaseProvider = AuthApiFactory.create(this.sendMessageProvider, this.encryptUseCaseProvider, this.getSessionKeyUseCaseProvider, this.encodeToBase64Provider, DaggerAppComponent.this.jsonValueProvider);
            this.finishAuthUseCaseProvider = RequestExecutorFactory.create(this.finishAuthProvider, this.sendCommandUseCaseProvider);
            this.generateMobileUuidUseCaseProvider = ActivationPresenterFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.saveTenantInstanceUseCaseProvider = ActivationHandlerFactory.create(DaggerAppComponent.this.activationStorageProvider, this.getInstanceIdProvider, this.resolveAccountTypeCodeProvider);
            this.getDevicesProvider = ItemSourceFactory.create(
                        DaggerAppComponent.this.itemSourceProvider);
            this.removeDeviceProvider = ItemRepositoryFactory.create(DaggerAppComponent.this.itemSourceProvider, DaggerAppComponent.this.keyStorageServiceProvider);
            this.removeAllDevicesProvider = PairFactory.create(this.getDevicesProvider, this.removeDeviceProvider);
            this.clearRepositoryUseCaseProvider = ActivationStoreFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.getDeviceInfoUseCaseProvider = SecretKeyServiceFactory.create(
                        DaggerAppComponent.this.keyStorageServiceProvider);
            this.servicePairingViewModelProvider = ApplicationViewModelFactory.create(this.finishAuthUseCaseProvider, DaggerAppComponent.this.applicationProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.pairingViewModelImplProvider = ViewModelFactory.create(this.finishAuthUseCaseProvider, this.generateMobileUuidUseCaseProvider, this.saveTenantInstanceUseCaseProvider, this.removeAllDevicesProvider, this.clearRepositoryUseCaseProvider, this.sendCommandUseCaseProvider, this.getDeviceInfoUseCaseProvider);
            this.updateSpocValueProvider = RemoteServiceFactory.create(DaggerAppComponent.this.dataSourceProvider);
            this.devicesViewModelProvider = ModuleFactory.create(this.getDevicesProvider, this.updateSpocValueProvider, this.removeDeviceProvider);
            this.terminalKeyUseCaseProvider = RequestSignerFactory.create(DaggerAppComponent.this.keyProviderProvider);
            this.resolveAccountTypeNumberProvider = SessionFactory.create(DaggerAppComponent.this.dataSourceProvider, this.getAccountTypeProvider);
            this.isReadyProvider = TransactionLoaderFactory.create(DaggerAppComponent.this.transactionSourceProvider);
            this.errorReportUseCaseProvider = ClientFactory.create(DaggerAppComponent.this.caseMobileApiProvider, DaggerAppComponent.this.localStorageProvider, this.encodeToBase64Provider, this.terminalKeyUseCaseProvider, this.getAccountTypeProvider, this.resolveAccountTypeNumberProvider, this.getSslContextProvider, this.isReadyProvider);
            this.feedbackViewModelProvider = ServiceFactory.create(this.updateSpocValueProvider, this.errorReportUseCaseProvider);
            this.resetUseCaseProvider = WrappedErrorFactory.create(DaggerAppComponent.this.activationStorageProvider);
            this.activationViewModelProvider = AuthViewModelFactory.create(this.updateSpocValueProvider, this.resetUseCaseProvider);
            this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ServicePairingViewModel.class, (Provider) this.servicePairingViewModelProvider).put(PairingViewModelImpl.class, (Provider) this.pairingViewModelImplProvider).put(DevicesViewModel.class, (Provider) this.devicesViewModelProvider).put(FeedbackViewModel.class, (Provider) this.feedbackViewModelProvider).put(ActivationViewModel.class, (Provider) this.activationViewModelProvider).build();
            this.baseViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(this.viewModelProviderMap));
        }

        /**
         * Uses FragmentPresenterBinder instead of an activity binder. It is the only injection
         * here that does.
         */
        private MainAccountFragment injectMainAccountFragment(MainAccountFragment instance) {
            FragmentPresenterBinder.setViewModelFactory(instance, this.baseViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(MainAccountFragment fragment) {
            injectMainAccountFragment(fragment);
        }
    }

    /**
     * Stateless builder for the service. create rejects a null PairingService.
     */
    private final class PairingServiceSubcomponentBuilder implements PairingServiceSubcomponent.Builder {
        private PairingServiceSubcomponentBuilder() {
        }

        @Override
        public PairingServiceSubcomponent create(PairingService instance) {
            Preconditions.checkNotNull(instance);
            return new DaggerAppComponent.PairingServiceSubcomponentImpl(instance);
        }
    }

    /**
     * Keeps no fields. Every helper builds a new object on each call, and helpers call one
     * another, so one injection builds many separate copies of the same use case;
     * sendEncodedMessage(), for instance, is built eight times. Every getter on the two
     * dependencies is called again each time.
     */
    private final class PairingServiceSubcomponentImpl implements PairingServiceSubcomponent {
        private PairingServiceSubcomponentImpl(PairingService instance) {}

        /**
         * Returns an InitAuthUseCase, and processCommand is its only caller. Its six inputs match
         * FinishAuth's in the screen graphs, but the constructor takes account type and name
         * before the instance id.
         */
        private InitAuthUseCase transactionService() {
            return new InitAuthUseCase(
                        Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getApiClient()),
                        getAccountType(),
                        resolveAccountTypeName(),
                        getInstanceId(),
                        getSslContext(),
                        getTenantHeaders());
        }

        /**
         * Reads appComponent.getPairingSessionRepository(). pairingInitUseCase is its only caller.
         */
        private GetStoredStringUseCase getStoredStringUseCase() {
            return new GetStoredStringUseCase(Preconditions.checkNotNullFromComponent(
                            DaggerAppComponent.this.appComponent.getPairingSessionRepository()));
        }

        /**
         * Built for connectGattServerUseCase. Takes, in order: the session, the stored-string
         * reader, the receiver, and the two receiver-based header and language use cases.
         */
        private PairingInitUseCase pairingInitUseCase() {
            return new PairingInitUseCase(
                            Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getSession()),
                            getStoredStringUseCase(),
                            Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getReceiver()),
                            protocolHeaderUseCase(),
                            languageCodeUseCase()
                    );
        }

        /**
         * Wraps bleComponent.getSession(). It is injected as the Bluetooth-enabled checker.
         */
        private CheckEnabled checkEnabled() {
            return new CheckEnabled(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getSession()));
        }

        /**
         * Wraps bleComponent.getScanner(). Each call gives devicePairingUseCase and
         * sessionEstablisher a copy of their own.
         */
        private ExportPublicKeyUseCase exportPublicKeyUseCase() {
            return new ExportPublicKeyUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()));
        }

        /**
         * Also wraps getScanner(), and the same two consumers as the export use case need it.
         */
        private GenerateKeyPairUseCase generateKeyPairUseCase() {
            return new GenerateKeyPairUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()));
        }

        /**
         * Wraps bleComponent.getRepository(). devicePairingUseCase is its only consumer.
         */
        private StoreKeyUseCase storeKeyUseCase() {
            return new StoreKeyUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getRepository()));
        }

        private DecodeBase64 decodeBase64() {
            return new DecodeBase64(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanSettings()));
        }

        /**
         * Reads keys from bleComponent.getRepository(). devicePairingUseCase and
         * sessionEstablisher each build one.
         */
        private LoadSecretKeyUseCase loadSecretKeyUseCase() {
            return new LoadSecretKeyUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getRepository()));
        }

        /**
         * Wraps a new EncryptUseCase rather than the scanner directly. encryptWithEcKeyUseCase is
         * composed the same way.
         */
        private EncryptWithRandomUseCase encryptWithRandomUseCase() {
            return new EncryptWithRandomUseCase(encryptUseCase());
        }

        /**
         * Wraps bleComponent.getScanner(). It is the base of both wrapper encryptors and is passed
         * directly to five other collaborators.
         */
        private EncryptUseCase encryptUseCase() {
            return new EncryptUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()));
        }

        /**
         * Wraps bleComponent.getScanSettings(). Every sender and several handlers get their own
         * copy.
         */
        private EncodeToBase64 encodeToBase64() {
            return new EncodeToBase64(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanSettings()));
        }

        /**
         * Takes bleComponent.getSession(), the same source as AdvertiserApi in the screen graphs.
         */
        private SendMessage sendMessage() {
            return new SendMessage(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getSession()));
        }

        /**
         * Composes a new SendMessage and EncodeToBase64 with a Json from JsonModule.provideJson.
         * Each call repeats all three constructions.
         */
        private SendEncodedMessage sendEncodedMessage() {
            return new SendEncodedMessage(sendMessage(), encodeToBase64(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider));
        }

        /**
         * Wraps bleComponent.getRepository(). It is injected as the session key remover.
         */
        private ConnectionUseCase connectionUseCase() {
            return new ConnectionUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getRepository()));
        }

        /**
         * Injected as initPairing. Its ten arguments are positional, and the raw getScanner()
         * result sits between storeKeyUseCase and decodeBase64, so a reordered constructor must be
         * mirrored here.
         */
        private DevicePairingUseCase devicePairingUseCase() {
            return new DevicePairingUseCase(generateKeyPairUseCase(),
                    exportPublicKeyUseCase(),
                    storeKeyUseCase(),
                    Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()),
                    decodeBase64(), loadSecretKeyUseCase(),
                    encryptWithRandomUseCase(),
                    JsonModule.provideJson(DaggerAppComponent.this.jsonProvider),
                    encodeToBase64(),
                    sendEncodedMessage());
        }

        /**
         * Built from appComponent.getLogger(), the same source TransactionSourceFactory uses in
         * the screen graphs.
         */
        private GetInstanceId getInstanceId() {
            return new GetInstanceId(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getLogger()));
        }

        /**
         * Decodes with a Json from provideJson. finishPairUseCase is its only caller.
         */
        private JsonResponseDecoder jsonResponseDecoder() {
            return new JsonResponseDecoder(JsonModule.provideJson(DaggerAppComponent.this.jsonProvider));
        }

        /**
         * Injected as finishPairing. Its last argument, SaveDevice, is backed by
         * appComponent.getCrypto().
         */
        private FinishPairUseCase finishPairUseCase() {
            return new FinishPairUseCase(jsonResponseDecoder(), decodeBase64(), Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()), sendEncodedMessage(), getInstanceId(), encryptUseCase(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider), encodeToBase64(), saveDevice());
        }

        /**
         * Wraps appComponent.getCrypto(). finishPairUseCase is its only consumer.
         */
        private SaveDevice saveDevice() {
            return new SaveDevice(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getCrypto()));
        }

        /**
         * Wraps appComponent.getPairingRepository(). transactionService, refreshAuthToken,
         * processCommand and both account-type resolvers each call it, so one injection builds
         * several copies.
         */
        private GetAccountType getAccountType() {
            return new GetAccountType(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getPairingRepository()));
        }

        /**
         * Injected as initSessionEstablishment. Takes eleven positional arguments, including the
         * raw scanner, a fresh key pair generator and saveSessionKeyUseCase.
         */
        private SessionEstablisher sessionEstablisher() {
            return new SessionEstablisher(jsonConfigDecoder(), decodeBase64(), loadSecretKeyUseCase(), Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()), generateKeyPairUseCase(), exportPublicKeyUseCase(), saveSessionKeyUseCase(), encryptWithEcKeyUseCase(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider), encodeToBase64(), sendEncodedMessage());
        }

        /**
         * Decodes with a Json from provideJson. sessionEstablisher is its only caller.
         */
        private JsonConfigDecoder jsonConfigDecoder() {
            return new JsonConfigDecoder(JsonModule.provideJson(DaggerAppComponent.this.jsonProvider));
        }

        /**
         * Writes keys through bleComponent.getRepository(). sessionEstablisher is its only
         * consumer.
         */
        private SaveSessionKeyUseCase saveSessionKeyUseCase() {
            return new SaveSessionKeyUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getRepository()));
        }

        /**
         * Wraps a new EncryptUseCase, as encryptWithRandomUseCase does.
         */
        private EncryptWithEcKeyUseCase encryptWithEcKeyUseCase() {
            return new EncryptWithEcKeyUseCase(encryptUseCase());
        }

        /**
         * Built from appComponent.getLogger(), like getInstanceId and getTransaction.
         */
        private GetSslContext getSslContext() {
            return new GetSslContext(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getLogger()));
        }

        /**
         * Chains through resolveAccountTypeCode, which itself builds another GetAccountType.
         */
        private GetTenantHeaders getTenantHeaders() {
            return new GetTenantHeaders(resolveAccountTypeCode());
        }

        /**
         * Combines the pairing repository with a new GetAccountType. getTenantHeaders is its only
         * caller.
         */
        private ResolveAccountTypeCode resolveAccountTypeCode() {
            return new ResolveAccountTypeCode(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getPairingRepository()), getAccountType());
        }

        /**
         * Same inputs as resolveAccountTypeCode. Used by transactionService, processCommand and
         * refreshAuthToken.
         */
        private ResolveAccountTypeName resolveAccountTypeName() {
            return new ResolveAccountTypeName(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getPairingRepository()), getAccountType());
        }

        /**
         * Reads appComponent.getPairingSessionRepository(). It is injected as the mobile UUID
         * initializer.
         */
        private GenerateMobileUuidUseCase generateMobileUuidUseCase() {
            return new GenerateMobileUuidUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getPairingSessionRepository()));
        }

        /**
         * Removes through bleComponent.getRepository(). processCommand is its only consumer.
         */
        private RemoveDeviceUseCase removeDeviceUseCase() {
            return new RemoveDeviceUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getRepository()));
        }

        /**
         * Same five inputs, in the same order, as AuthApiFactory in the screen graphs. Here the
         * Json comes from provideJson instead of jsonValueProvider.
         */
        private SendCommandUseCase sendCommandUseCase() {
            return new SendCommandUseCase(sendMessage(), encryptUseCase(), getSessionKeyUseCase(), encodeToBase64(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider));
        }

        /**
         * Reads bleComponent.getRepository(). sendCommandUseCase,
         * finishSessionEstablishmentUseCase, processCommand and heartbeatHandler each get their
         * own copy.
         */
        private GetSessionKeyUseCase getSessionKeyUseCase() {
            return new GetSessionKeyUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getRepository()));
        }

        /**
         * Takes the same constructor inputs as secureResponseDecoder. processCommand receives
         * both.
         */
        private PlainResponseDecoder plainResponseDecoder() {
            return new PlainResponseDecoder(JsonModule.provideJson(DaggerAppComponent.this.jsonProvider), decodeBase64());
        }

        /**
         * Built like plainResponseDecoder from a new Json and a new DecodeBase64.
         */
        private SecureResponseDecoder secureResponseDecoder() {
            return new SecureResponseDecoder(JsonModule.provideJson(DaggerAppComponent.this.jsonProvider), decodeBase64());
        }

        /**
         * Built from appComponent.getLogger(). processCommand is its only consumer.
         */
        private GetTransaction getTransaction() {
            return new GetTransaction(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getLogger()));
        }

        /**
         * Reads the pairing session repository. It is built twice per injection: once for the UUID
         * provider and once inside connectGattServerUseCase.
         */
        private GetStoredUuidUseCase getStoredUuidUseCase() {
            return new GetStoredUuidUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getPairingSessionRepository()));
        }

        /**
         * Sets nineteen collaborators in this order. Each line builds its own object graph at that
         * moment, so a getter on either dependency that returns null throws NullPointerException
         * partway through, after the earlier injector calls have already run.
         */
        private PairingService injectPairingService(PairingService instance) {
            // NotificationHelper is built with its own pendingIntentFactory() call, which is
            // separate from the injectKeyManager call below.
            PairingServiceInjector.injectProIdNotificationManager(instance, notificationHelper());
            // Comes from the DoubleCheck provider, so every PairingService from this component
            // gets the same NotificationManager.
            PairingServiceInjector.injectNotificationManager(instance, DaggerAppComponent.this.notificationManagerProvider.get());
            // ConnectGattServerUseCase brings its own PairingInitUseCase and GetStoredUuidUseCase.
            PairingServiceInjector.injectStartGattServer(instance, connectGattServerUseCase());
            PairingServiceInjector.injectStartAdvertising(instance, getAdvertiseSettings());
            PairingServiceInjector.injectStopAdvertising(instance, getBluetoothStateUseCase());
            PairingServiceInjector.injectStopGattServer(instance, initBluetoothUseCase());
            // This reader and the initializer on the next line share
            // appComponent.getPairingSessionRepository() but are separate objects.
            PairingServiceInjector.injectMobileUUIDProvider(instance, getStoredUuidUseCase());
            PairingServiceInjector.injectMobileUUIDInitializer(instance, generateMobileUuidUseCase());
            PairingServiceInjector.injectCommandResponseSender(instance, sendEncodedMessage());
            PairingServiceInjector.injectSessionKeyRemover(instance, connectionUseCase());
            // Second pendingIntentFactory() call in this method. NotificationHelper made the
            // first.
            PairingServiceInjector.injectKeyManager(instance, DaggerAppComponent.this.pendingIntentFactory());
            // BluetoothReceiver comes from its no-argument constructor, not through the component.
            PairingServiceInjector.injectBluetoothReceiver(instance, new BluetoothReceiver());
            PairingServiceInjector.injectBluetoothEnabledChecker(instance, checkEnabled());
            PairingServiceInjector.injectInitPairing(instance, devicePairingUseCase());
            PairingServiceInjector.injectFinishPairing(instance, finishPairUseCase());
            PairingServiceInjector.injectInitSessionEstablishment(instance, sessionEstablisher());
            PairingServiceInjector.injectFinishSessionEstablishment(instance, finishSessionEstablishmentUseCase());
            // processCommand builds the largest graph in this subcomponent.
            PairingServiceInjector.injectDispatch(instance, processCommand());
            PairingServiceInjector.injectKeepAlive(instance, heartbeatHandler());
            return instance;
        }

        /**
         * Wraps bleComponent.getSession(), like the other Bluetooth state helpers.
         */
        private GetBluetoothStateUseCase getBluetoothStateUseCase() {
            return new GetBluetoothStateUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getSession()));
        }

        /**
         * Wraps bleComponent.getSession() as well.
         */
        private InitBluetoothUseCase initBluetoothUseCase() {
            return new InitBluetoothUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getSession()));
        }

        /**
         * Eight positional arguments: a status decoder, a Base64 decoder, the session-key reader,
         * the raw scanner, an encryptor, Json, an encoder and a sender.
         */
        private FinishSessionEstablishmentUseCase finishSessionEstablishmentUseCase() {
            return new FinishSessionEstablishmentUseCase(jsonStatusDecoder(), decodeBase64(), getSessionKeyUseCase(), Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()), encryptUseCase(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider), encodeToBase64(), sendEncodedMessage());
        }

        /**
         * Decodes with a Json from provideJson. finishSessionEstablishmentUseCase is its only
         * caller.
         */
        private JsonStatusDecoder jsonStatusDecoder() {
            return new JsonStatusDecoder(JsonModule.provideJson(DaggerAppComponent.this.jsonProvider));
        }

        /**
         * Eighteen positional arguments, mixing use cases from both dependencies. It is the only
         * place appComponent.getSyncUseCase() is read, and it also builds its own ProxyHandler and
         * RefreshAuthToken.
         */
        private ProcessCommand processCommand() {
            return new ProcessCommand(getSessionKeyUseCase(), Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()), decodeBase64(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider), plainResponseDecoder(), transactionService(), getTransaction(), removeDeviceUseCase(), sendEncodedMessage(), sendCommandUseCase(), secureResponseDecoder(), Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getSyncUseCase()), getAccountType(), resolveAccountTypeName(), getSslContext(), encodeToBase64(), proxyHandler(), refreshAuthToken());
        }

        /**
         * Combines a sender, an encryptor, an encoder and Json. processCommand is its only caller.
         */
        private ProxyHandler proxyHandler() {
            return new ProxyHandler(sendEncodedMessage(), encryptUseCase(), encodeToBase64(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider));
        }

        /**
         * Same six sources, in the same order, as AuthRepositoryFactory in the screen graphs,
         * starting with appComponent.getApiClient().
         */
        private RefreshAuthToken refreshAuthToken() {
            return new RefreshAuthToken(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.appComponent.getApiClient()), getInstanceId(), getTenantHeaders(), getAccountType(), resolveAccountTypeName(), getSslContext());
        }

        /**
         * Injected as keepAlive. Six arguments: the session-key reader, the raw scanner, a
         * decoder, Json, an encryptor and a sender.
         */
        private HeartbeatHandler heartbeatHandler() {
            return new HeartbeatHandler(getSessionKeyUseCase(), Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getScanner()), decodeBase64(), JsonModule.provideJson(DaggerAppComponent.this.jsonProvider), encryptUseCase(), sendEncodedMessage());
        }

        /**
         * Reads bleComponent.getReceiver(). pairingInitUseCase is its only caller, as it is for
         * languageCodeUseCase.
         */
        private ProtocolHeaderUseCase protocolHeaderUseCase() {
            return new ProtocolHeaderUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getReceiver()));
        }

        /**
         * Reads bleComponent.getReceiver() as well.
         */
        private LanguageCodeUseCase languageCodeUseCase() {
            return new LanguageCodeUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getReceiver()));
        }

        /**
         * Combines the component's Application, the cached NotificationManagerCompat and a
         * PendingIntentFactory from a new pendingIntentFactory() call.
         */
        private NotificationHelper notificationHelper() {
            return new NotificationHelper(DaggerAppComponent.this.application, (NotificationManagerCompat) DaggerAppComponent.this.notificationManagerCompatProvider.get(), DaggerAppComponent.this.pendingIntentFactory());
        }

        /**
         * Takes the session, a new PairingInitUseCase and a new stored-UUID reader, in that order.
         */
        private ConnectGattServerUseCase connectGattServerUseCase() {
            return new ConnectGattServerUseCase(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getSession()), pairingInitUseCase(), getStoredUuidUseCase());
        }

        /**
         * Wraps bleComponent.getSession().
         */
        private GetAdvertiseSettings getAdvertiseSettings() {
            return new GetAdvertiseSettings(Preconditions.checkNotNullFromComponent(DaggerAppComponent.this.bleComponent.getSession()));
        }

        /**
         * Reached when the dispatcher creates this subcomponent for a service. All collaborators
         * are built during this call.
         */
        @Override
        public void inject(PairingService service) {
            injectPairingService(service);
        }
    }
}
