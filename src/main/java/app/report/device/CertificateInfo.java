/*
 * Writes selected fields of one X509Certificate into a caller's JSON object, as a nested object
 * under the given key. It gathers the issuer and subject names, alternative names and unique IDs,
 * plus the serial number. Alternative-name lookups fall back to empty arrays on any exception, and
 * unique IDs are rendered one piece per bit. A null certificate writes nothing, so the key is
 * absent from the output.
 */
package app.report.device;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.security.StringDecoder;

public class CertificateInfo implements JsonWritable {
    private static final String subjectNameKey = StringDecoder.decode("");
    private static final String serialNumberKey = StringDecoder.decode("");
    private static final String issuerUidKey = StringDecoder.decode("");
    private static final String subjectAltNamesKey = StringDecoder.decode("");
    private static final String subjectUidKey = StringDecoder.decode("");
    private static final String issuerAltNamesKey = StringDecoder.decode("");
    private static final String issuerNameKey = StringDecoder.decode("");
    private final X509Certificate certificate;
    /**
     * The key under which the nested certificate object is placed in the caller's JSON.
     */
    private final String key;

    public CertificateInfo(String key, X509Certificate certificate) {
        this.key = key;
        this.certificate = certificate;
    }

    private JSONArray subjectAltNamesJson(X509Certificate certificate) {
        try {
            Collection<List<?>> subjectNames = certificate.getSubjectAlternativeNames();
            return namesToJson(subjectNames);
        } catch (Exception ex) {
            // Any exception becomes an empty array, so one unreadable extension does not stop the
            // rest of the write.
            return new JSONArray();
        }
    }

    @Override
    public void writeTo(JSONObject output) throws JSONException {
        if (this.certificate != null) {
            JSONObject certOutput = new JSONObject();
            certOutput.put(StringDecoder.decode(""), this.certificate.getIssuerDN().getName());
            certOutput.put(StringDecoder.decode(""), issuerAltNamesJson(this.certificate));
            // A certificate without an issuer unique ID gives null here. JSONObject.put with a
            // null value removes that key instead of storing null.
            certOutput.put(StringDecoder.decode(""), bitsToString(this.certificate.getIssuerUniqueID()));
            // The serial number goes in as a BigInteger value.
            certOutput.put(StringDecoder.decode(""), this.certificate.getSerialNumber());
            certOutput.put(StringDecoder.decode(""), this.certificate.getSubjectDN().getName());
            certOutput.put(StringDecoder.decode(""), subjectAltNamesJson(this.certificate));
            certOutput.put(StringDecoder.decode(""), bitsToString(this.certificate.getSubjectUniqueID()));
            output.put(key, certOutput);
        }
    }

    /**
     * Appends one of two strings per bit, in array order, so a three-element array appends three
     * pieces. An empty array yields an empty string.
     */
    private String bitsToString(boolean[] bits) {
        if (bits == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (boolean bit : bits) {
            if (bit) {
                builder.append(StringDecoder.decode(""));
            } else {
                builder.append(StringDecoder.decode(""));
            }
        }
        return builder.toString();
    }

    private JSONArray issuerAltNamesJson(X509Certificate certificate) {
        try {
            Collection<List<?>> altNames = certificate.getIssuerAlternativeNames();
            return namesToJson(altNames);
        } catch (Exception exception) {
            return new JSONArray();
        }
    }

    private JSONArray namesToJson(Collection<List<?>> names) {
        JSONArray array = new JSONArray();
        // The alternative-name getters return null when the extension is absent, which yields an
        // empty array.
        if (names == null) {
            return array;
        }
        // Each entry is a list of a type number and a name, written in its List.toString form,
        // such as [2, name].
        for (List<?> entry : names) {
            array.put(entry.toString());
        }
        return array;
    }
}
