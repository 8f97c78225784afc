/*
 * Turns a challenge into a one-time code for an account. The challenge is hashed together with the
 * shared authenticator's risk-level bytes, signed through AuthenticatedSigner, and, in
 * encryptAndEncode, truncated to the digit count of the OCRA suite. The key provider, hasher and
 * signer are built once in the constructor from the account's stored crypto config and reused for
 * every call.
 */
package activation;

import account.sdk.CMAccount;
import activation.model.AuthMethod;
import activation.model.LoggableBase;
import android.content.Context;
import app.biometric.Authenticator;
import app.biometric.NoPinAuthenticator;
import app.crypto.CryptoConfigFactory;
import app.device.info2.CmsdkCore;
import app.error2.CryptoException;
import app.hash.TripleInputHasher;
import app.keystore.KeyProvider;
import app.otp.OtpGenerator;
import com.zallador.casemobilesdk.core.crypto.algorithms.OcraUtils;

public class CryptoProcessor extends LoggableBase {
    private final KeyProvider credentials;
    private final TripleInputHasher cipher;
    private final AuthenticatedSigner signer;

    public CryptoProcessor(Context context, CMAccount account) throws CryptoException {
        super();
        credentials = SdkFactory.createStorageForAccount(context, account);
        signer = new AuthenticatedSigner(credentials);
        cipher = CryptoConfigFactory.createKeyDerivation(credentials.getCryptoSpec());
    }

    private void checkInput(byte[] data) {
    }

    /**
     * Signs the challenge using PIN or fingerprint credentials and truncates the result
     * to the number of digits of the OCRA suite.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public String encryptAndEncode(byte[] data, Authenticator authenticator, long counter)
            throws app.crypto.CryptoOperationException, CryptoException {
        checkInput(data);
        // The suite is chosen the same way AuthenticatedSigner chooses it (time-including for
        // no-PIN), so the digit count matches the suite that produced the HMAC.
        String ocraSuite = credentials.getCryptoSpec().getOcraSuite(
                authenticator instanceof NoPinAuthenticator);
        int digits = OcraUtils.getDigits(ocraSuite);
        byte[] hmac = encrypt(data, authenticator, counter);
        return OtpGenerator.dynamicTruncate(hmac, digits);
    }

    /**
     * Performs only encryption of challenge using completed PIN, fingerprint credentials.
     */
    public byte[] encrypt(byte[] data, Authenticator authenticator, long counter)
            throws CryptoException, app.crypto.CryptoOperationException {
        AuthMethod type = authenticator.getType();
        // The shared authenticator must carry this method before getRiskLevelBytes() is read during
        // hashing.
        CmsdkCore.getAuthenticator().applyAuthMethod(type);

        byte[] challenge = null;
        // With null data no hashing happens and a null challenge is passed on to sealData.
        if (data != null) {
            challenge = cipher.hash(data, null, CmsdkCore.getAuthenticator().getRiskLevelBytes());
        }
        return signer.sealData(authenticator, challenge, counter);
    }
}
