package com.zallador.casemobilesdk.core.crypto.algorithms;

import activation.model.MiscUtils;
import app.crypto.CryptoException;
import app.otp.OtpGenerator;

import java.util.Locale;

import javax.crypto.SecretKey;

/**
 * Contains helper functions needed when working with OCRA algorithm HOTP generation. Moreover, methods
 * needed for TOTP generation are included.
 */
public class OcraUtils {

    /**
     * Holds the last suite that passed every check; a suite equal to it is accepted without
     * parsing again. It is a plain static field shared by all callers and is never cleared.
     */
    private static String lastValidSuite = null;

    /**
     * Calculates OCRA HMAC value
     *
     * @param ocraSuite         OCRA suite used to deterministically generate OCRA value
     * @param otpKeyMaterial    OTP key material used on keyed HMAC calculation
     * @param counterValue      Counter value used for HOTP OCRA mode in OTP calculation. If OCRA suite triggers other mode, counter won't be used
     * @param challenge         Challenge value dynamically provided from other party for OTP calculation
     * @param otpPin            OTP Pin which needs to be known at both parties for successful validation
     * @param sessionInformation Session information used on standard HOTP and TOTP generation algorithms
     * @param timestamp         Timestamp value used if OCRA mode is TOTP. In any other mode timestamp won't be used
     *
     * @return Calculated OCRA value from provided parameters
     */
    public static byte[] calculate(String ocraSuite, SecretKey otpKeyMaterial, String counterValue, String challenge, String otpPin, String sessionInformation, String timestamp) throws CryptoException {
        // Building the message checks the suite first, so an invalid or null suite throws
        // IllegalArgumentException before the HMAC is computed.
        byte[] ocraData = buildMessage(ocraSuite, counterValue, challenge, otpPin, sessionInformation, timestamp);

        String hashAlgorithm = getHmacAlgorithm(ocraSuite);

        return CMHashHelper.computeHmac(hashAlgorithm, otpKeyMaterial, ocraData);
    }

    /**
     * Returns the dash parts of the third, data-input field, e.g.
     * "OCRA-1:HOTP-SHA1-6:C-QN08-PSHA1" gives ["C", "QN08", "PSHA1"]. Throws
     * IllegalArgumentException for a null or rejected suite.
     */
    private static String[] getSuiteDataParts(String ocraSuite) {
        String[] ocraSuiteData;

        // validateSuite returns true for a rejected suite, so true means throw here.
        if (OcraUtils.validateSuite(ocraSuite)) {
            throw new IllegalArgumentException("Invalid Ocrasuite" + ocraSuite);
        }
        ocraSuiteData = ocraSuite.split(":");
        ocraSuiteData = ocraSuiteData[2].split("-");

        return ocraSuiteData;
    }


    /**
     * Returns true if the OCRA suite is invalid. The last valid suite is cached.
     */
    private static boolean validateSuite(String ocraSuite) {
        String[] ocraSuiteData;
        if (ocraSuite == null) {
            return true;
        }
        if (ocraSuite.equals(lastValidSuite)) {
            return false;
        }

        // A valid suite has exactly three colon fields: version, crypto function and data input.
        // String.split drops trailing empty fields, so a suite ending in ":" has only two and is
        // rejected.
        ocraSuiteData = ocraSuite.split(":");

        if (ocraSuiteData.length != 3) {
            return true;
        }

        if (OcraUtils.isOcraVersion(ocraSuiteData[0])
                && OcraUtils.isValidCryptoFunction(ocraSuiteData[1])
                && OcraUtils.isValidDataInput(ocraSuiteData[2])) {
            lastValidSuite = ocraSuite;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parses Timestep value from selected OCRA Suite and returns it for further usage. If the timestep
     * is invalid {@link IllegalArgumentException} will be thrown
     *
     * @param timestep Ocra timestep value
     *
     * @return Timestep duration specified in seconds
     */
    static int parseTimeStepSeconds(String timestep) {
        // Accepts 1 to 59 seconds or minutes, or 0 to 48 hours. "T30S" gives 30, "T2M" gives 120
        // and "T1H" gives 3600. A null timestep, which is what a suite without one yields, throws.
        if (timestep != null && timestep.matches("T((([1-9]|[1-5][0-9])(S|M))|(([0-9]|[1-3][0-9]|4[0-8])H))")) {
            // Drops the leading 'T' and the trailing unit letter.
            int stepSize = Integer.valueOf(timestep.substring(1, timestep.length() - 1));
            int stepSeconds = -1;
            stepSeconds = (timestep.charAt(timestep.length() - 1) == 'S' ? stepSize : stepSeconds);
            stepSeconds = (timestep.charAt(timestep.length() - 1) == 'M' ? stepSize * 60 : stepSeconds);
            stepSeconds = (timestep.charAt(timestep.length() - 1) == 'H' ? stepSize * 3600 : stepSeconds);
            return stepSeconds;
        }
        throw new IllegalArgumentException("Invalid timestep");
    }

    private static boolean isOcraVersion(String ocraVersionString) {
        return "OCRA-1".equals(ocraVersionString);
    }

    private static boolean isValidCryptoFunction(String cryptoFunction) {
        // The third dash part is the OTP digit count, 0 or 4 to 10, which getDigits reads.
        return cryptoFunction.matches("HOTP\\-SHA(1|256|512)\\-(0|[4-9]|10)");
    }

    /**
     * Layout is an optional "C", then a Q challenge, then at most one more part. Only the last
     * part is matched against the password, session and timestep forms.
     */
    private static boolean isValidDataInput(String input) {
        String[] inputData;
        int firstCItem;
        inputData = input.split("-");

        // More than three parts throws instead of returning false, and the exception passes out
        // through validateSuite.
        if (inputData.length > 3) {
            throw new IllegalArgumentException("Too many parts in DataInput");
        }

        // With a leading counter part the challenge is the second part.
        firstCItem = ("C".equals(inputData[0]) ? 1 : 0);

        // Challenge is Q, a format letter A, N or H, and a length from 04 to 64, e.g. "QN08".
        if (!inputData[firstCItem].matches("Q(A|N|H)(0[4-9]|[1-5][0-9]|6[0-4])")) {
            return false;
        }

        if (inputData.length - 1 == firstCItem) {
            return true;
        }

        if (inputData[inputData.length - 1].matches("PSHA(1|256|512)")) {
            return true;
        }

        // Session part is S with exactly three digits, e.g. "S064" for 64.
        if (inputData[inputData.length - 1].matches("S\\d\\d\\d")) {
            return true;
        }

        if (inputData[inputData.length - 1].matches("T((([1-9]|[1-5][0-9])(S|M))|(([0-9]|[1-3][0-9]|4[0-8])H))")) {
            return true;
        }

        return false;
    }

    /**
     * Builds part of message which is used and destinated to keyed-HMAC algorithm in OTP calculation
     *
     * @param ocraSuite         OCRA suite used to deterministically generate OCRA value
     * @param counterValue      Counter value used for HOTP OCRA mode in OTP calculation. If OCRA suite triggers other mode, counter won't be used
     * @param challenge         Challenge value dynamically provided from other party for OTP calculation
     * @param otpPin            OTP Pin which needs to be known at both parties for successful validation
     * @param sessionInformation Session information used on standard HOTP and TOTP generation algorithms
     * @param timestamp         Timestamp value used if OCRA mode is TOTP. In any other mode timestamp won't be used
     *
     * @return Message byte data which contains appropriate CryptoData
     */
    public static byte[] buildMessage(String ocraSuite, String counterValue, String challenge, String otpPin, String sessionInformation, String timestamp) {
        String counter;
        String message;
        String psw;
        String session;
        String time;
        if (OcraUtils.hasCounter(ocraSuite)) {
            if (counterValue == null) {
                throw new IllegalArgumentException("ocrasuite is using counter, but counter argument is null");
            }
            // The parts below are joined and converted with hexToBytes, so every value passed in
            // must be a hex string.
            counter = MiscUtils.padLeftWithZeros(counterValue, 16);
        } else {
            counter = "";
        }

        // Valid suites always have a Q part, so the challenge is always present. It is padded to
        // 256 hex digits (128 bytes) whatever the declared length.
        if (OcraUtils.getChallengeLength(ocraSuite) != 0) {
            message = MiscUtils.padRightWithZeros(challenge, 256);
        } else {
            message = "";
        }

        if (OcraUtils.getPasswordHashAlgorithm(ocraSuite) != null) {
            if (otpPin == null) {
                throw new IllegalArgumentException("ocrasuite is using password, but password argument is null");
            }
            // Target widths are the hash sizes in hex digits: 20, 32 and 64 bytes give 40, 64 and
            // 128.
            int pswLength = 0;
            pswLength = (OcraUtils.getPasswordHashAlgorithm(ocraSuite).equals("SHA1") ? 40 : pswLength);
            pswLength = (OcraUtils.getPasswordHashAlgorithm(ocraSuite).equals("SHA256") ? 64 : pswLength);
            pswLength = (OcraUtils.getPasswordHashAlgorithm(ocraSuite).equals("SHA512") ? 128 : pswLength);
            // The password goes into the message padded to the hash width
            otpPin = MiscUtils.padLeftWithZeros(otpPin, pswLength);
            psw = otpPin;
        } else {
            psw = "";
        }

        // The S value counts bytes, so the width in hex digits is twice it, e.g. S064 gives 128.
        if (OcraUtils.getSessionInfoLength(ocraSuite) > 0) {
            if (sessionInformation == null) {
                throw new IllegalArgumentException("ocrasuite is using sessionInformation, but sessionInformation argument is null");
            }
            // The session information goes into the message padded to the declared length
            sessionInformation = MiscUtils.padLeftWithZeros(sessionInformation, OcraUtils.getSessionInfoLength(ocraSuite) * 2);
            session = sessionInformation;
        } else {
            session = "";
        }

        if (OcraUtils.hasTimestamp(ocraSuite)) {
            if (timestamp == null) {
                throw new IllegalArgumentException("ocrasuite is using timestamp, but timestamp argument is null");
            }
            time = MiscUtils.padLeftWithZeros(timestamp, 16);
        } else {
            time = "";
        }

        // The suite text goes in as its bytes, followed by a single zero byte, then the data parts
        // in this fixed order.
        return MiscUtils.hexToBytes(MiscUtils.bytesToHex(ocraSuite.getBytes()) + "00" + counter + message + psw + session + time);
    }

    /**
     * Returns number of digits of the OTP as specified in the crypto function of the OCRA suite
     * @return number of digits requested for OTP calculation
     */
    public static int getDigits(String ocraSuite) {
        if (OcraUtils.validateSuite(ocraSuite)) {
            throw new IllegalArgumentException("Invalid Ocrasuite (digits count)" + ocraSuite);
        }
        // "OCRA-1:HOTP-SHA1-6:QN08" gives 6.
        return Integer.parseInt(ocraSuite.split(":")[1].split("-")[2]);
    }

    public static String generateOtp(long timestamp, String ocraSuite)  {
        // The time step comes from the suite, so a suite without a T part throws
        // IllegalArgumentException here.
        return OtpGenerator.toTimeHex(timestamp, OcraUtils.getTimeStepSeconds(ocraSuite));
    }

    /**
     * Returns name of HMAC algorithm which will be used to process the generated message by using OTP
     * Key material
     * @return Name of HMAC algorithm
     */
    public static String getHmacAlgorithm(String ocraSuite) {
        String[] ocrasuiteData;
        if (OcraUtils.validateSuite(ocraSuite)) {
            throw new IllegalArgumentException("Invalid Ocrasuite (hash algorithm)" + ocraSuite);
        }

        ocrasuiteData = ocraSuite.split(":");
        ocrasuiteData = ocrasuiteData[1].split("-");

        // Validation already limits this part to SHA1, SHA256 or SHA512, so the final else is not
        // reached for accepted suites.
        if (ocrasuiteData[1].toLowerCase(Locale.ENGLISH).contains("sha1")) {
            return "HmacSHA1";
        } else if (ocrasuiteData[1].toLowerCase(Locale.ENGLISH).contains("sha256")) {
            return "HmacSHA256";
        } else if (ocrasuiteData[1].toLowerCase(Locale.ENGLISH).contains("sha512")) {
            return "HmacSHA512";
        } else {
            throw new IllegalArgumentException("Invalid Ocrasuite (hash algorithm)" + ocraSuite);
        }
    }



    /**
     * Returns hash algorithm needed to compute password hash included in the process of OCRA message
     * building
     * @return Hash algorithm name, or null if the suite uses no password
     */
    public static String getPasswordHashAlgorithm(String ocraSuite) {
        String[] ocraSuiteData = getSuiteDataParts(ocraSuite);

        // The first password part found wins.
        for (String item : ocraSuiteData) {
            if (item.toLowerCase(Locale.ENGLISH).equals("psha1")) {
                return "SHA1";
            } else if (item.toLowerCase(Locale.ENGLISH).equals("psha256")) {
                return "SHA256";
            } else if (item.toLowerCase(Locale.ENGLISH).equals("psha512")) {
                return "SHA512";
            }
        }
        return null;
    }

    /**
     * Returns type of challenge included in OCRA suite. In most cases digits.
     * @return Challenge question type
     */
    public static String getChallengeQuestion(String ocraSuite) {
        String[] ocraSuiteData = getSuiteDataParts(ocraSuite);

        // Skips the optional counter part to reach the challenge.
        int i = (OcraUtils.hasCounter(ocraSuite) ? 1 : 0);

        if (ocraSuiteData[i].toUpperCase(Locale.ENGLISH).startsWith("Q")) {
            return ocraSuiteData[i];
        }
        return null;
    }

    /**
     * Returns desired length of challenge needed to be transported in the process of OCRA message
     * building
     * @return Length of challenge question
     */
    public static int getChallengeLength(String ocraSuite) {
        String challenge = OcraUtils.getChallengeQuestion(ocraSuite);
        if (challenge == null) {
            return 0;
        }
        // Skips the Q and the format letter: "QN08" gives 8 and "QA10" gives 10.
        return Integer.parseInt(challenge.substring(2));
    }

    /**
     * Returns session information length included in OCRA message building process{@link OcraUtils}
     * @return Session information length, or 0 if the suite uses none
     */
    public static int getSessionInfoLength(String ocraSuite) {
        String[] ocraSuiteData = getSuiteDataParts(ocraSuite);

        for (String item : ocraSuiteData) {
            // In an accepted suite only the session part starts with 's'.
            if (item.toLowerCase(Locale.ENGLISH).charAt(0) == 's') {
                return Integer.parseInt(item.toLowerCase(Locale.ENGLISH).substring(1));
            }
        }
        return 0;
    }

    /**
     * Returns the timestep part of the OCRA suite used in OCRA building process {@link OcraUtils}
     * @return Timestep part of the suite, or null if the suite has none
     */
    public static String getTimestamp(String ocraSuite) {
        String[] arrsuite = getSuiteDataParts(ocraSuite);

        // Only the last part is searched. In an accepted suite only a timestep part contains 'T',
        // e.g. "T1M".
        int index = arrsuite[arrsuite.length - 1].toUpperCase(Locale.ENGLISH).indexOf('T');

        if (index > -1) {
            return arrsuite[arrsuite.length - 1].substring(index);
        }

        return null;
    }

    /**
     * Returns timestep value in which OTP is valid. After the timestep time period, new OTP has
     * to be generated as the old one becomes invalid.
     *
     * @return Timestep value specified in seconds
     */
    public static int getTimeStepSeconds(String ocraSuite) {
        return OcraUtils.parseTimeStepSeconds(OcraUtils.getTimestamp(ocraSuite));
    }

    /**
     * Verifies if OCRA suite requires counter value in OTP generation algorithm
     * @return true if counter value is necessary
     */
    public static boolean hasCounter(String ocraSuite) {
        return OcraUtils.getSuiteDataParts(ocraSuite)[0].toUpperCase(Locale.ENGLISH).equals("C");
    }

    /**
     * Verifies if OCRA suite requires timestamp in OTP generation algorithm
     * @return true if timestamp is necessary
     */
    public static boolean hasTimestamp(String ocraSuite) {
        return null != OcraUtils.getTimestamp(ocraSuite);
    }
}
