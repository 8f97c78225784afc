/*
 * Template for key pair creation. generateKeyPair builds a certificate spec from the alias and has
 * the subclass turn it into an algorithm parameter spec. It then initializes the subclass's
 * generator with that spec and returns the new pair. The checked generation exceptions are wrapped
 * in a CryptoException with code -7780, so callers handle a single type.
 */
package crypto2;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import app.error2.CryptoException;

abstract class KeyPairFactoryBase implements KeyPairFactory {

    /**
     * Fields are final and the dates are kept as epoch millis, so each date getter returns a new
     * Date that callers cannot use to change the stored times.
     */
    static class CertificateSpec {
        private final String alias;
        private final X500Principal subject;
        private final BigInteger serialNumber;
        private final long startMillis;
        private final long endMillis;
        private final int keySize;

        public String getAlias() {
            return alias;
        }

        public BigInteger getSerialNumber() {
            return serialNumber;
        }

        public X500Principal getSubject() {
            return subject;
        }

        public Date getEndDate() {
            return new Date(endMillis);
        }

        public Date getStartDate() {
            return new Date(startMillis);
        }

        public int getKeySize() {
            return keySize;
        }


        private CertificateSpec(String alias, int keySize, X500Principal subject, BigInteger serialNumber, Date start, Date end) {
            this.alias = alias;
            this.keySize = keySize;
            this.subject = subject;
            this.serialNumber = serialNumber;
            this.startMillis = start.getTime();
            this.endMillis = end.getTime();
        }

    }

    private KeyPair createKeyPair(String keyAlias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        CertificateSpec certSpec = buildCertificateSpec(keyAlias);
        AlgorithmParameterSpec algSpec = createAlgorithmParameterSpec(certSpec);
        return generateWith(algSpec);
    }

    /**
     * The subject is "CN=" plus the alias, the serial number is 1, the key size is 2048, and
     * validity runs from the current time to ten calendar years later. An alias the X.500 parser
     * rejects makes the X500Principal constructor throw IllegalArgumentException, which
     * generateKeyPair does not wrap.
     */
    private CertificateSpec buildCertificateSpec(String keyAlias) {
        X500Principal subject = new X500Principal("CN=" + keyAlias);
        BigInteger serialNumber = BigInteger.valueOf(1);

        Calendar cal = Calendar.getInstance();
        Date certStartTime = cal.getTime();
        cal.add(Calendar.YEAR, 10);
        Date certEndTime = cal.getTime();

        return new CertificateSpec(keyAlias, 2048, subject, serialNumber, certStartTime, certEndTime);
    }

    abstract AlgorithmParameterSpec createAlgorithmParameterSpec(CertificateSpec params);

    @Override
    public KeyPair generateKeyPair(String keyAlias) throws CryptoException {
        try {
            return createKeyPair(keyAlias);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            throw new CryptoException(-7780, "Error while generating keypair.", e);
        }
    }

    /**
     * A new generator is created on each call; it must be initialized with the spec before
     * generateKeyPair.
     */
    KeyPair generateWith(AlgorithmParameterSpec algSpec) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyPairGenerator generator = createKeyPairGenerator();
        generator.initialize(algSpec);
        return generator.generateKeyPair();
    }

    abstract KeyPairGenerator createKeyPairGenerator() throws NoSuchAlgorithmException, NoSuchProviderException;
}
