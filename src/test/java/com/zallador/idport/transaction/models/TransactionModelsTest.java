/*
 * Tests that a transaction parses into what the detail screen shows, from two sources. The first
 * source is a backend CMTransaction whose JSON data becomes an OnlineTransaction. That object is
 * then sent through a Parcel the way an intent extra would carry it, and a data version other than
 * 1 is refused. The second source is a QR2 code that QrCodeParser checks against an HMAC checksum.
 * The test builds that checksum with hmac8 and the same key it gives the parser.
 */
package com.zallador.idport.transaction.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import activation.model.AuthMethod;
import app.qr2.UnsupportedJsonVersionException;
import com.zallador.casemobilesdk.object.CMTransaction;
import com.zallador.idport.utils.QrCodeParser;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Transactions as the backend and a transaction QR code carry them, parsed for the detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactionModelsTest {

    /**
     * Keeps the id, type and creation time fixed, so each test varies only the data JSON.
     */
    private static CMTransaction backendTransaction(String data) throws Exception {
        return new CMTransaction(new JSONObject().put("transactionId", "dHJ4MQ==").put("type", 1)
                .put("created", 1765843200000L).put("data", data));
    }

    @Test
    public void onlineTransactionReachesTheDetailScreenThroughItsIntent() throws Exception {
        // The detail array has three entries, the middle one of type hidden. The asserts below
        // expect only two details, with the collection at index 1. showKeyboard 1 is expected to
        // read back as true.
        String data = "{\"version\":1,\"channel\":{\"tpp\":false,\"id\":\"bank\"},\"showKeyboard\":1,"
                + "\"header\":{\"title\":\"Payment\",\"summary1\":\"10 EUR\",\"summary2\":{\"label\":\"To\",\"value\":\"Shop\",\"alias\":\"S\"}},"
                + "\"detail\":[{\"label\":\"IBAN\",\"value\":\"CZ12\"},{\"type\":\"hidden\",\"value\":\"x\"},"
                + "{\"type\":\"collection\",\"label\":\"Items\",\"value\":[[{\"label\":\"a\",\"value\":\"1\"}]]}]}";
        OnlineTransaction parsed = new OnlineTransaction(backendTransaction(data));

        // writeParcelable and then setDataPosition(0) rewinds the parcel, so the read starts at
        // the object just written. Without the rewind, the read would start past its end. The
        // parcel is recycled once the copy is read.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(parsed, 0);
        parcel.setDataPosition(0);
        OnlineTransaction received = parcel.readParcelable(OnlineTransaction.class.getClassLoader());
        parcel.recycle();

        assertEquals("dHJ4MQ==", received.getCmTransaction().getTransactionId());
        assertEquals("Payment", received.getHeader().getTitle());
        assertEquals("10 EUR", received.getHeader().getSummary());
        assertEquals("S", received.getHeader().getSummary2().getAlias());
        assertEquals(2, received.getDetails().size());
        assertEquals("CZ12", received.getDetails().get(0).getValue());
        assertEquals("Items", received.getDetails().get(1).getLabel());
        assertTrue(received.getShowKeyboard());
        assertEquals("bank", received.getChannel().getChannelId());
    }

    @Test
    public void onlineTransactionOfAnotherVersionIsRefused() {
        // A version of 2 must fail inside the constructor, before any other field is read.
        assertThrows(UnsupportedJsonVersionException.class,
                () -> new OnlineTransaction(backendTransaction("{\"version\":2}")));
    }

    @Test
    public void signedTransactionQrCodeGivesItsTransactionAndAnAlteredOneIsRefused() throws Exception {
        // The parser gets this hex key as it stands, and hmac8 turns it into 16 key bytes.
        String key = "00112233445566778899AABBCCDDEEFF";
        String payload = "|7|1\u250cbank\u250cBank\u250c|1|261216<Pay<10 EUR<desc<To|Shop<1|IBAN|CZ12>1|Ref|42";
        // The code is QR2|1| followed by the 8-character checksum, computed over exactly the
        // payload that follows it.
        String code = "QR2|1|" + hmac8(key, payload) + payload;

        // getProcessor is cast to QRTransactionHolder, so a transaction code must produce that
        // kind of processor.
        QRTransaction transaction = ((QRTransactionHolder) new QrCodeParser(code, key).getProcessor()).getTransaction();

        assertEquals("Pay", transaction.getHeader().getTitle());
        assertEquals("Shop", transaction.getHeader().getSummary2().getValue());
        assertNull(transaction.getHeader().getSummary2().getAlias());
        assertEquals("Ref", transaction.getDetails().get(1).getLabel());
        assertEquals(7, transaction.getBrand());
        assertTrue(transaction.hasAuthMethod(AuthMethod.PIN));
        // Replacing CZ12 with CZ13 changes the payload but not the checksum computed over the old
        // one. The parser's constructor therefore throws with this exact message.
        assertEquals("Invalid checksum.", assertThrows(RuntimeException.class,
                () -> new QrCodeParser(code.replace("CZ12", "CZ13"), key)).getMessage());
    }

    /**
     * Reads the hex key two digits per byte, so 32 digits give 16 bytes, and signs the UTF-8 text
     * with HMAC-SHA256. It formats each of the 32 MAC bytes as two uppercase hex digits, with
     * negative bytes formatted unsigned, and keeps the first 8 of the 64 characters, which is the
     * first 4 bytes.
     */
    private static String hmac8(String hexKey, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.substring(0, 8);
    }
}
