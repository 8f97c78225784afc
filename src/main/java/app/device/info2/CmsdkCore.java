/*
 * Holds the SDK's process-wide state in static fields and hands it out through static getters.
 * init runs PrngFixes.d and then initializeSdk, which stores the logger and SSL provider map and
 * builds the version store, the config, the encrypted account preferences and the device info
 * pair. If that throws, handleInitFailure turns the exception into an int code; on success a
 * background task builds the SecurityStatus. getConfig, getLogger, getSecureStorage, getDeviceInfo
 * and isSessionActive throw IllegalStateException until their field is set. The account storages,
 * user data storage and network client are built lazily and cached until reset.
 */
package app.device.info2;

import app.error.ConnectionProvider;
import app.error.FixedConnectionProvider;

import app.error2.ClientKeysStorage;
import app.error2.Config;
import app.error2.CryptoException;
import app.error2.PreferenceConfig;

import app.prefs.AccountPreferences;
import app.prefs.PropertiesStorage;
import app.prefs.UserDataStorage;
import app.prefs.VersionStore;

import activation.model.DeviceUtils;
import activation.model.KeyStoreUtils;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.SecurityStatus;
import activation.model.TaskExecutor;

import app.crypto.sizing.StringPair;

import app.http.HttpCommunicator;
import app.http.HttpConfig;

import app.security2.TrustedSslProvider;

import storage.CryptoAlgorithm;
import storage.EncryptedSharedPreferences;
import storage.KeyStorageFactory;

import logging.Log2;
import logging.Logger;
import logging.LoggerAdapter;

import security.util.SecureInputEvents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zallador.casemobilesdk.core.utils.support.PrngFixes;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CmsdkCore {

	private static VersionStore versionStore;
	private static Config config;
	private static AccountPreferences accountPreferences;

	private static SecurityStatus securityStatus;
	private static UserDataStorage userDataStorage;
	private static ConnectionProvider connectionProvider;

	/**
	 * Each cache holds one storage at a time, keyed by the account type it was built for.
	 */
	private static ClientKeysStorage primaryAccountStorage;
	private static ClientKeysStorage secondaryAccountStorage;
	private static StringPair deviceInfo;

	private static Logger logger;
	private static Map<String, TrustedSslProvider> trustedSslProviders;

	/**
	 * Logs the cause, then branches on the AKS error code from KeyStoreUtils. For -7777, cleanup
	 * wipes the SDK preferences and -7777 is returned. For -7776 the code is returned with no
	 * cleanup. Any other value returns the SdkException's own code, or -4443 for other exception
	 * types. Example: an SdkException carrying -5000 whose AKS code is neither value returns
	 * -5000. cleanup calls endSession, which throws if versionStore was never created.
	 */
	private static int handleInitFailure(Context context, Exception errorCause) {
		Log2.logErrorFallback("API:CMSDKCore", new SdkException(-4443, "Handling init failure", errorCause));

		int errorCode = KeyStoreUtils.getAksErrorCode(errorCause);
		switch (errorCode) {
			case -7777:
				cleanup(context);
				break;
			case -7776:
				break;
			default:
				if (errorCause instanceof SdkException) {
					return ((SdkException) errorCause).getErrorCode();
				}
				return -4443;
		}

		return errorCode;
	}

	/**
	 * The private preferences file backing versionStore, kept apart from the encrypted account
	 * preferences.
	 */
	private static SharedPreferences getVersionPreferences(Context context) {
		return context.getSharedPreferences("com.zallador.casemobile.sdk.version",
				Context.MODE_PRIVATE);
	}

	private static IllegalStateException notInitializedException() {
		return new IllegalStateException("CMSDKCore was not initialized yet. Call CMSDKCore.init() method.");
	}

	/**
	 * A null logger throws IllegalArgumentException, which init catches and routes through
	 * handleInitFailure. The logger, provider map and config are replaced on every call.
	 * versionStore, accountPreferences and deviceInfo are built only when null, so a repeated init
	 * keeps them.
	 */
	private static void initializeSdk(Context context, Config userConfig, Logger logger, Map<String, TrustedSslProvider> trustedSslProviders) throws CryptoException {
		if (logger == null) {
			throw new IllegalArgumentException("CMSDKCore.init() - Passed logger is null.");
		}

		CmsdkCore.logger = logger;
		SecureInputEvents.init(context);

		CmsdkCore.trustedSslProviders = trustedSslProviders;

		if (versionStore == null) {
			versionStore = new VersionStore(getVersionPreferences(context));
		}
		// config must be set before the next block, because isAksSupported reads getConfig().
		if (userConfig == null) {
			config = new PreferenceConfig("default", new PropertiesStorage(new Properties()));
		} else {
			config = userConfig;
		}
		if (accountPreferences == null) {
			boolean aks = isAksSupported();

			// The file name gains "_non_aks" when AKS is off, so the AKS and non-AKS modes never
			// share a preferences file.
			EncryptedSharedPreferences storage = createStorage(
					context,
					context.getSharedPreferences("com.zallador.casemobile.sdk.core.CSM_SP_Preferences" + getKeyStoreSuffix(aks), Context.MODE_PRIVATE),
					aks);

			accountPreferences = new AccountPreferences(storage);
		}

		if (deviceInfo == null) {
			String androidId = DeviceUtils.getAndroidId(context);
			String appVersion = DeviceUtils.getAppVersion(context);

			// The pair is ordered app version first, Android ID second.
			deviceInfo = new StringPair(appVersion, androidId);
		}
	}

	private static void endSession() {
		if (versionStore == null) {
			throw notInitializedException();
		}

		// Overwrites the stored version with a fixed value, which isSessionActive then compares
		// through isCurrentVersion.
		versionStore.setVersion(1803989619);
	}

	private static void cleanup(Context context) {
		DeviceUtils.clearSdkPreferences(context);
		endSession();

		// Clearing these two makes isInitialized false and makes getConfig and getSecureStorage
		// throw until init runs again. securityStatus and the other caches are left as they are.
		accountPreferences = null;
		config = null;
	}

	private static SecurityStatus.Options resolveAuthMode() {
		// Needs config, so this fails before init has run.
		if (getConfig().isUseFingerprintForShortFlags()) {
			return SecurityStatus.Options.full();
		}

		return SecurityStatus.Options.lightweight();
	}

	private static void initAsync(Context context) {
		// getAuthenticator builds the cached SecurityStatus off the caller's thread. Failures are
		// only logged, so init has already returned 0 by then.
		TaskExecutor.execute(new SdkAsyncTask<Void>() {

			@Override
			public Void doWork() {
				getAuthenticator();
				return null;
			}

			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onError(SdkException error) {
				Log2.logErrorFallback("API:CMSDKCore", new SdkException(-4443, "Async init failure", error));
			}
		});
	}

	public static boolean isSessionActive() {
		if (versionStore == null) {
			throw notInitializedException();
		}
		return versionStore.isCurrentVersion();
	}

	public static StringPair getDeviceInfo() {
		if (deviceInfo == null) {
			throw notInitializedException();
		}
		return deviceInfo;
	}

	public static ClientKeysStorage getPrimaryAccount(Context context, String accountType) throws CryptoException {
		// The cache is rebuilt whenever the requested type differs from the cached storage name.
		// Example: calls for "A", then "B", then "A" build three storages.
		if (primaryAccountStorage == null || !primaryAccountStorage.getStorageName().equals(accountType)) {
			primaryAccountStorage = ClientKeysStorage.forAuthentication(context, accountType);
		}

		return primaryAccountStorage;
	}

	public static ClientKeysStorage getSecondaryAccount(Context context, String accountType) throws CryptoException {
		if (secondaryAccountStorage == null || !secondaryAccountStorage.getStorageName().equals(accountType)) {
			secondaryAccountStorage = ClientKeysStorage.forConfidentiality(context, accountType);
		}

		return secondaryAccountStorage;
	}

	/**
	 * Synchronized so the async init task and an early caller cannot both build a SecurityStatus.
	 * It needs config and accountPreferences, and reads the last known threat flags from secure
	 * storage.
	 */
	public static synchronized SecurityStatus getAuthenticator() {
		if (securityStatus == null) {
			SecurityStatus.Options authMode = resolveAuthMode();

			byte[] compilationHashReference = getSecureStorage().getLastKnownThreatFlags();

			securityStatus = new SecurityStatus(authMode, compilationHashReference);
		}

		return securityStatus;
	}

	public static Config getConfig() {
		if (config == null) {
			throw notInitializedException();
		}
		return config;
	}

	public static Logger getLogger() {
		if (logger == null) {
			throw notInitializedException();
		}
		return logger;
	}

	public static AccountPreferences getSecureStorage() {
		if (accountPreferences == null) {
			throw notInitializedException();
		}
		return accountPreferences;
	}

	public static ConnectionProvider getNetworkClient() {
		if (connectionProvider == null) {
			// Keep-alive is enabled only on API 19 and below. Timeouts are read from config once,
			// when the client is first built, so later config changes take effect only after
			// reset.
			boolean keepAlive = Build.VERSION.SDK_INT <= 19;
			HttpConfig config = new HttpConfig(
				getConfig().getRequestTimeout(), 
				getConfig().getResponseTimeout(), 
				new HashMap<>(), 
				keepAlive, 
				new LoggerAdapter());

			connectionProvider = new FixedConnectionProvider(new HttpCommunicator(config));
		}

		return connectionProvider;
	}

	public static EncryptedSharedPreferences createDefaultStorage(Context context, SharedPreferences preferences) throws CryptoException {
		// Passes isSessionActive() as the isAksEnabled flag, so versionStore must exist.
		return createStorage(context, preferences, CmsdkCore.isSessionActive());
	}

	public static EncryptedSharedPreferences createStorage(Context context, SharedPreferences preferences, boolean isAksEnabled) throws CryptoException {
		CryptoAlgorithm cryptoConfig = CryptoAlgorithm.Factory.create(KeyStorageFactory.create(context, preferences, isAksEnabled));

		return new EncryptedSharedPreferences(preferences, cryptoConfig);
	}

	public static String getKeyStoreSuffix(boolean isAks) {
		return isAks ? "" : "_non_aks";
	}

	public static TrustedSslProvider getTalsecCertificates(String accountName) {
		// Throws IllegalStateException for an account name with no registered provider. A null map
		// fails on the get call.
		TrustedSslProvider trustedSslProvider = trustedSslProviders.get(accountName);

		if (trustedSslProvider == null) {
			throw new IllegalStateException("TalsecCertificates not initialized for account type: " + accountName);
		}
		return trustedSslProvider;
	}

	public static UserDataStorage getAccountConfig(Context context, String accountType) throws CryptoException {
		// Also rebuilds when the cached codename is null, so that case never matches.
		if (userDataStorage == null || userDataStorage.getCodename() == null || !userDataStorage.getCodename().equals(accountType)) {
			userDataStorage = UserDataStorage.Factory2.create(context, accountType);
		}

		return userDataStorage;
	}

	/**
	 * Returns 0 on success or the code from handleInitFailure. The async authenticator setup
	 * starts only after a successful initializeSdk.
	 */
	public static int init(Context context, final Config userConfig, final Logger logger, final Map<String, TrustedSslProvider> trustedSslProviders) {
		PrngFixes.d();

		try {
			initializeSdk(context, userConfig, logger, trustedSslProviders);
		} catch (Exception exception) {
			return handleInitFailure(context, exception);
		}
		initAsync(context);

		return 0;
	}

	public static boolean isInitialized() {
		// The logger and deviceInfo are not checked here.
		return (versionStore != null) && (accountPreferences != null) && (config != null);
	}

	public static void reset() {
		// Drops accountPreferences and every lazily built object but keeps config, logger,
		// versionStore and deviceInfo. getSecureStorage throws until init rebuilds the
		// preferences.
		accountPreferences = null;
		securityStatus = null;
		userDataStorage = null;
		primaryAccountStorage = null;
		secondaryAccountStorage = null;
		connectionProvider = null;
	}

	public static boolean isAksSupported() {
		// True on API 23 and up. On API 18 to 22 it needs the config's old keystore flag, and
		// below 18 it is false. Example: API 21 with the flag off gives false.
		return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT || (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT && getConfig().isUseOldAndroidKeystore());
	}
}
