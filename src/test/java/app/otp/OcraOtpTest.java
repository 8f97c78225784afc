/*
 * Checks OcraUtils.calculate against OCRA test vectors, with OtpGenerator.dynamicTruncate turning
 * the bytes calculate returns into the decimal OTP. It also checks that short password and session
 * inputs give the same bytes as their zero-padded forms.
 */
package app.otp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zallador.casemobilesdk.core.crypto.algorithms.OcraUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OcraOtpTest {

    /** RFC 6287's one-way challenge-response vectors (20-byte key "1234567890..."), questions given in hex. */
    @Test
    public void challengeResponseOtpMatchesTheOcraAlgorithm() throws Exception {
        // QN08 takes a numeric question. The expected OTPs have six digits, matching the -6 in the
        // suite that getDigits is given.
        String suite = "OCRA-1:HOTP-SHA1-6:QN08";
        SecretKeySpec key = new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1");

        assertEquals("237653", OtpGenerator.dynamicTruncate(OcraUtils.calculate(suite, key, null, "0", null, null, null), OcraUtils.getDigits(suite)));
        assertEquals("243178", OtpGenerator.dynamicTruncate(OcraUtils.calculate(suite, key, null, "a98ac7", null, null, null), OcraUtils.getDigits(suite)));
    }

    /** A password hash or session information shorter than the suite's width goes in left-padded with zeros. */
    @Test
    public void shortPasswordAndSessionAreLeftPadded() throws Exception {
        SecretKeySpec key = new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1");

        // PSHA1 takes a 20-byte hash, which is 40 hex digits. 32 zeros plus the 8 digits of
        // "1234abcd" make 40, so the short form must be padded to exactly that.
        assertArrayEquals(OcraUtils.calculate("OCRA-1:HOTP-SHA1-6:QN08-PSHA1", key, null, "0", "0".repeat(32) + "1234abcd", null, null),
                OcraUtils.calculate("OCRA-1:HOTP-SHA1-6:QN08-PSHA1", key, null, "0", "1234abcd", null, null));
        // S064 is 64 bytes, which is 128 hex digits: 124 zeros plus the 4 of "abcd" reach 128.
        assertArrayEquals(OcraUtils.calculate("OCRA-1:HOTP-SHA1-6:QN08-S064", key, null, "0", null, "0".repeat(124) + "abcd", null),
                OcraUtils.calculate("OCRA-1:HOTP-SHA1-6:QN08-S064", key, null, "0", null, "abcd", null));
    }
}
