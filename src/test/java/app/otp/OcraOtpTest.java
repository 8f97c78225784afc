package app.otp;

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
        String suite = "OCRA-1:HOTP-SHA1-6:QN08";
        SecretKeySpec key = new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1");

        assertEquals("237653", OtpGenerator.dynamicTruncate(OcraUtils.calculate(suite, key, null, "0", null, null, null), OcraUtils.getDigits(suite)));
        assertEquals("243178", OtpGenerator.dynamicTruncate(OcraUtils.calculate(suite, key, null, "a98ac7", null, null, null), OcraUtils.getDigits(suite)));
    }
}
