/*
 * Drives the account sign-in flow over AccountService. initiateSession encrypts the nickname and
 * PIN, reads the stored rules for the temporary domain and submits a signed init request. Its
 * callback then either requests an activation code or asks for an access token, and each response
 * becomes one call on a PIN entry view, dialog listener or result view. Responses arrive through
 * listener callbacks, so these helpers return before any view is updated. Static helpers also
 * check fingerprint support, encrypt data and register the push token.
 */
package com.zallador.idport.utils;

import logging2.Logger;

import activation.model.AuthMethod;
import activation.model.MiscUtils;
import activation.model.SdkException;
import app.crypto.CryptoException;
import app.error2.StorageException;
import app.events.AppPreferences;
import app.prefs.AccountPreferences;
import app.biometric.PinAuthenticator;
import account.sdk.AccountService;
import account.sdk.CardInfo;
import account.sdk.JsonResponseListener;
import account.sdk.JsonResultListener;
import account.sdk.KeyStoreHolder;
import account.sdk.ReverseJsonCallback;
import account.sdk.ReverseJsonListener;
import input.ErrorCallbackView;
import input.PinEntryView;
import input.ResultView;
import input.SecureInputListener;
import pairing.PairingHelper;
import settings.ConfigClient;
import settings.ConfigValues;

import android.content.Context;
import android.util.Base64;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.zallador.casemobilesdk.core.crypto.algorithms.CipherHelper;
import com.zallador.sensitiveuserinputview.SecureString;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.EnumSet;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Helpers for the session start, PIN confirmation and activation code flow,
 * passing SDK responses on to the UI callbacks.
 */
public class AuthFlowHelper {

    private static final String TAG = "b";

    /**
     * Check if user can use fingerprint authentication
     */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        // Fingerprint counts as available only when hardware is present and at least one
        // fingerprint is enrolled.
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Request authorization from user
     *
     * @param encryptedPin encrypted PIN
     * @param secureString PIN entered by user
     * @param keepAccess default for "choosePersonalPinRequired" when the response does not contain it
     * @param fingerprintEnabled also allow fingerprint authentication
     */
    public static void requestPinConfirmation(
        final AccountService service,
        String encryptedPin,
        final SecureString secureString,
        final boolean keepAccess,
        boolean fingerprintEnabled,
        final PinEntryView inputView
    ) {
        // PIN is always allowed; fingerprint is added only when the caller enables it, so the set
        // holds one or two methods.
        EnumSet<AuthMethod> authMethods = EnumSet.of(AuthMethod.PIN);
        if (fingerprintEnabled) {
            authMethods.add(AuthMethod.FINGERPRINT);
        }
        service.requestAccessToken(
            null,
            encryptedPin,
            1,
            authMethods,
            new JsonResultListener() {
                @Override
                public void onSuccess(JSONObject root) {
                    Logger.logDebug(TAG, "onConfirmSuccess");
                    boolean secureStorageRequired;
                    boolean pinKeepingAllowed;
                    if (root != null) {
                        // keepAccess is used only when the key is missing; an explicit value in
                        // the response wins.
                        secureStorageRequired = root.optBoolean("choosePersonalPinRequired", keepAccess);
                        pinKeepingAllowed = root.optBoolean("chooseKeepInstancesAllowed", false);
                    } else {
                        // A null response is treated as the strictest case, with storage required
                        // and keeping not allowed, which ends in hidePin.
                        secureStorageRequired = true;
                        pinKeepingAllowed = false;
                    }
                    // There are four outcomes. With keeping allowed, the value is shown when
                    // storage is not required and a PIN exists; otherwise the PIN is cleared.
                    // Without keeping, secure input is shown under the same test; otherwise the
                    // PIN is hidden. For example, choosePersonalPinRequired false,
                    // chooseKeepInstancesAllowed true and a non-null secureString give
                    // showSecureValue.
                    if (pinKeepingAllowed) {
                        if (!secureStorageRequired && secureString != null) {
                            inputView.showSecureValue(secureString);
                        } else {
                            inputView.clearPin();
                        }
                    } else {
                        if (!secureStorageRequired && secureString != null) {
                            inputView.showSecureInput(service, secureString);
                        } else {
                            inputView.hidePin();
                        }
                    }
                }

                @Override
                public void onError(SdkException error) {
                    Logger.logWarning(TAG, "onConfirmFailure");
                    Logger.recordException(error, false);
                    inputView.showResult(error);
                }
            }
        );
    }

    /**
     * Encrypts data with the built-in key, returns Base64 of the IV followed by the encrypted data
     */
    @Deprecated
    public static String encryptData(byte[] rawData) throws CryptoException {
        // toUtf8Bytes can yield null, as initiateSession also checks; requireNonNull turns that
        // into an exception with this message.
        byte[] encryption = MiscUtils.toUtf8Bytes("ENCRYPTION_KEY_PLACEHOLDER");
        Objects.requireNonNull(encryption, "Invalid key to encrypt data");

        // A fresh 16-byte random IV per call makes equal inputs encrypt to different outputs.
        byte[] iv = randomBytes16();
        byte[] encData = CipherHelper.crypt(encryption, iv, rawData, true);

        // The IV is prepended so a reader can split off the first 16 bytes. For example, 32 bytes
        // of ciphertext give 48 bytes, encoded as 64 Base64 characters with no line breaks.
        byte[] append = MiscUtils.concatBytes(iv, encData);
        return Base64.encodeToString(append, Base64.NO_WRAP);
    }

    /**
     * Sends the finishing request and reports the outcome to the result view
     */
    public static void finishTransaction(
        final AccountService service,
        JSONObject finishTransaction,
        PinAuthenticator pinAuthenticator,
        final ResultView resultView
    ) {
        // pinAuthenticator goes to the service with the request. On success only the outcome view
        // is dismissed; on error the failure is logged, recorded and shown.
        service.submitJsonRequest(pinAuthenticator, finishTransaction, new JsonResponseListener() {
            @Override
            public void onError(SdkException error) {
                Logger.logWarning(TAG, "onFinishFailure");
                Logger.recordException(error, true);
                resultView.showOutcome(error);
            }

            @Override
            public void onSuccess(JSONObject json) {
                Logger.logDebug(TAG, "onFinishSuccess");
                resultView.dismissOutcome();
            }
        });
    }

    /**
     * Create start callback for service initialization to decide about PIN dialog or
     * auth activation flow
     */
    private static ReverseJsonCallback createInitCallback(
        final String encryptedPin,
        final SecureString secureString,
        final SecureInputListener dialogListener,
        final PinEntryView inputView,
        final ErrorCallbackView acListener,
        ConfigValues rules,
        final AccountService service,
        final boolean fingerprintEnabled
    ) {
        // The captured arguments are used only once the init response arrives, after
        // initiateSession has returned.
        return new ReverseJsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Logger.logDebug(TAG, "onInitSuccess");
                // When the rules hold ccRequired, the activation code is verified. Otherwise PIN
                // confirmation runs with keepAccess true, so a response without
                // choosePersonalPinRequired counts as requiring storage.
                if (rules.hasBoolean("ccRequired")) {
                    verifyActivationCode(service, encryptedPin, secureString, dialogListener);
                } else {
                    requestPinConfirmation(service, encryptedPin, secureString, true, fingerprintEnabled, inputView);
                }
            }

            @Override
            public void onError(SdkException error) {
                // Init failures go only to the error view and are not logged here.
                acListener.onErrorResult(error);
            }
        };
    }

    @Deprecated
    private static byte[] randomBytes16() {
        // A new SecureRandom is created per call; its 16 bytes give the IV length that encryptData
        // prepends.
        SecureRandom random = new SecureRandom();
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        return randomBytes;
    }

    /**
     * Prepare request for service initialization with view triggering auth process
     */
    public static void initiateSession(
        Context context,
        String nickname,
        SecureString secureString,
        SecureInputListener inputListener,
        PinEntryView inputView,
        ErrorCallbackView errorView
    ) throws StorageException, CryptoException {
        byte[] byteNickName = MiscUtils.toUtf8Bytes(nickname);
        // The PIN is encoded before the nickname check, but a null nickname still stops the flow
        // before anything is encrypted or stored.
        byte[] bytePin = secureString.encode(Charset.forName("UTF-8"));
        if (byteNickName == null) {
            throw new RuntimeException("UTF-8 encoding failed");
        }
        // Each value is encrypted separately, each with its own random IV.
        String encryptedName = encryptData(byteNickName);
        String encryptedPin = encryptData(bytePin);

        // Check if user can use fingerprint authentication
        boolean isFpAvailable = isFingerprintAvailable(context);

        AppPreferences mPrefs = AppPreferences.getInstance(context);
        String tmpDomain = mPrefs.getTmpDomain();
        // The nickname is stored before the request is sent, so it stays saved even if init later
        // fails.
        mPrefs.setNickName(nickname);
        ConfigClient mConfigClient = new ConfigClient(context);
        // These stored rules decide fingerprint use here and the need for an activation code in
        // the callback.
        ConfigValues rules = mConfigClient.getStoredRevision(tmpDomain);

        // Check if access by fingerprints enabled
        boolean fingerprintEnabled = isFpAvailable && rules.getBoolean("fingerprint", false);

        AccountService mAccountService = AccountService.getInstance(context);

        // Both calls load the same domain's stored rules again through SdkConfigFactory;
        // certificate may be null when no PKCS#12 is configured or loading it fails.
        CardInfo serverConfig = SdkConfigFactory.createSession(context, tmpDomain);
        KeyStoreHolder certificate = SdkConfigFactory.loadCertificate(context);
        final AccountPreferences.AccountStorageType storageType = AccountPreferences.AccountStorageType.TYPE_2;

        // Only the encrypted nickname goes into the init request; the callback holds the encrypted
        // PIN for the follow-up request.
        mAccountService.submitSigned(encryptedName, serverConfig, certificate, storageType, createInitCallback(
            encryptedPin, secureString, inputListener,
            inputView, errorView,
            rules, mAccountService, fingerprintEnabled
        ));
    }

    private static void handleInstanceIdResult(Context ctx, Task<InstanceIdResult> task) {
        // On success the Firebase token is passed to pairing; on failure it is logged, the task's
        // exception is recorded and no token is sent.
        if (task.isSuccessful()) {
            String token = task.getResult().getToken();
            PairingHelper.INSTANCE.sendPushToken(ctx, token);
        } else {
            Logger.logWarn(TAG, "getInstanceId failed");
            Logger.recordException(task.getException(), true);
        }
    }

    public static void registerPushToken(final Context ctx) {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        Task<InstanceIdResult> task = instanceId.getInstanceId();
        // Completion is asynchronous, so this returns at once and the token is handled later in
        // the listener.
        task.addOnCompleteListener(completedTask -> handleInstanceIdResult(ctx, completedTask));
    }

    /**
     * Requests the activation code and passes its delivery method and destination to the listener
     */
    private static void verifyActivationCode(
        final AccountService acService,
        final String encryptedPin,
        final SecureString secureString,
        final SecureInputListener dialogListener
    ) {
        acService.requestPin(encryptedPin, 1, new ReverseJsonListener() {
            @Override
            public void onSuccess(JSONObject root) {
                Logger.logDebug(TAG, "onVerifyACSuccess");
                // These defaults apply only when root is null: storage required, no type and an
                // empty destination, which ends in onInputCleared.
                boolean secureStorageRequired = true;
                String type = null;
                String destination = "";
                if (root != null) {
                    secureStorageRequired = root.optBoolean("choosePersonalPinRequired", secureStorageRequired);
                    // optString returns an empty string for a missing key, so with a non-null root
                    // the type is never null and an absent method counts as 2.
                    type = root.optString("CCDeliveryMethod");
                    destination = root.optString("CCDeliveryDestination");
                }

                if (type != null) {
                    // 1 = SMS, 2 = any other delivery method
                    int method = 2;
                    // The match ignores case: "sms" gives 1 and "EMAIL" gives 2.
                    if ("SMS".equalsIgnoreCase(type)) {
                        method = 1;
                    }
                    if (!secureStorageRequired && secureString != null) {
                        dialogListener.onSecureInput(method, destination, secureString);
                        // The PIN is wiped as soon as the listener returns, so the listener must
                        // copy anything it keeps.
                        secureString.wipe();
                    } else {
                        dialogListener.onInputChanged(method, destination);
                    }
                } else {
                    dialogListener.onInputCleared();
                }
            }

            @Override
            public void onError(SdkException error) {
                Logger.logWarning(TAG, "onVerifyACFailure");
                // Errors go only to the dialog listener and are not recorded as exceptions.
                dialogListener.onInputError(error);
            }
        });
    }
}
