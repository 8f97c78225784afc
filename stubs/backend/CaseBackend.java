// Stands in for the CASE mobile backend ("casems/v4"): activation, instances, device properties, push token and the
// transactions it offers, with the fields the app's request and response classes (net/rentarex, R, app/response) name.
package backend;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CaseBackend {

    /** Transaction type codes the stand-in uses (CMTransaction.TrxType codes). */
    static final int B_PIN = 1, B_NO_PIN = 2, B_INFO_MESSAGE = 3, B_TRANSACTION = 4, ACTIVATION = 100;
    /** The PIN's suite takes a password (the MAC key the PIN unlocks on the device), so a wrong PIN signs otherwise. */
    static final String PIN_SUITE = "OCRA-1:HOTP-SHA256-8:QH64-PSHA256-T30S";
    static final List<String> BIOMETRIC = Arrays.asList("FINGERPRINT", "FACE", "BIOMETRICS");

    /** Thrown for an answer with a non-zero result code. */
    static final class Failure extends Exception {
        final int code;
        final JSONObject errorData;

        Failure(int code, String message) {
            this(code, message, null);
        }

        Failure(int code, String message, JSONObject errorData) {
            super(message);
            this.code = code;
            this.errorData = errorData;
        }
    }

    /** A person the backend may activate, by login (e-mail). */
    static final class User {
        final String login;
        String activationCode;
        String controlCode;
        String phone = "+420 777 000 123";
        int attempts = 3;
        boolean used;
        long expires;
        boolean personalPin = true;
        /** The crypto configuration the server chooses for the user: 1 the PIN unlocks the MAC key on the device, 2 it unwraps it. */
        int algType = 2;

        User(String login, String activationCode, long expires) {
            this.login = login;
            this.activationCode = activationCode;
            this.expires = expires;
        }
    }

    static final class Instance {
        final String id;
        final String login;
        String state = "initiated";
        JSONObject deviceInfo;
        EllipticCurveJsonWebKey jweKey;
        byte[] salt;
        byte[] secrets;
        byte[] pinKey;
        byte[] certificate;
        String applicationId;
        String pushToken;
        String pushTokenType;
        final Set<String> authMethods = new HashSet<>();
        final JSONObject properties = new JSONObject();

        Instance(String id, String login) {
            this.id = id;
            this.login = login;
        }
    }

    static final class Transaction {
        final String id;
        final String instanceId;
        final int type;
        final byte[] data;
        final long created;
        final long expiration;
        final boolean internal;
        String state = "pending";
        String userAction;
        String authMethod;
        byte[] signature;
        int rejectionCode = -1;
        String rejectionMessage;
        EllipticCurveJsonWebKey jweKey;

        Transaction(String id, String instanceId, int type, byte[] data, long ttl, boolean internal) {
            this.id = id;
            this.instanceId = instanceId;
            this.type = type;
            this.data = data;
            this.created = System.currentTimeMillis();
            this.expiration = created + ttl;
            this.internal = internal;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("transactionId", id)
                    .put("type", type)
                    .put("state", state)
                    .put("data", new String(data, StandardCharsets.UTF_8))
                    .put("created", created)
                    .put("expiration", expiration)
                    .put("authMethods", new JSONArray(type == B_NO_PIN ? List.of("NO_PIN") : List.of("PIN", "FINGERPRINT")))
                    .put("isInternal", internal);
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Instance> instances = new LinkedHashMap<>();
    final Map<String, Transaction> transactions = new LinkedHashMap<>();
    final JSONObject systemProperties = new JSONObject();
    private final Certificates certificates;
    private final SecureRandom random = new SecureRandom();

    CaseBackend(Certificates certificates) {
        this.certificates = certificates;
    }

    String randomBase64(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(random.nextInt(10));
        }
        return out.toString();
    }

    synchronized Transaction offer(String instanceId, int type, JSONObject data, long ttl, boolean internal) {
        Transaction transaction = new Transaction(randomBase64(18), instanceId, type,
                data.toString().getBytes(StandardCharsets.UTF_8), ttl, internal);
        transactions.put(transaction.id, transaction);
        return transaction;
    }

    synchronized JSONObject handle(String operation, JSONObject request) throws Exception {
        switch (operation) {
            case "initiateActivation":
                return initiateActivation(request);
            case "performAction":
                return performAction(request);
            case "activateInstance":
                return activateInstance(request);
            case "getSystemProperty":
                return properties(systemProperties, request);
            default:
                return forInstance(operation, instance(request, !"authorizeTransaction".equals(operation)), request);
        }
    }

    private Instance instance(JSONObject request, boolean active) throws Failure {
        Instance instance = instances.get(request.optString("instanceId"));
        if (instance == null) {
            throw new Failure(309, "Instance not found");
        }
        if ("deactivated".equals(instance.state)) {
            throw new Failure(307, "Instance deactivated");
        }
        if ("blocked".equals(instance.state)) {
            throw new Failure(308, "Instance blocked");
        }
        if (active && !"active".equals(instance.state)) {
            throw new Failure(309, "Instance not activated");
        }
        instance.deviceInfo = request.optJSONObject("deviceInfo");
        return instance;
    }

    private JSONObject initiateActivation(JSONObject request) throws Exception {
        String login;
        try {
            login = BackendCrypto.openAppCipher(request.getString("nickname"));
        } catch (Exception e) {
            throw new Failure(44, "Login not readable");
        }
        User user = users.get(login);
        if (user == null) {
            throw new Failure(44, "Unknown login");
        }
        Instance instance = new Instance("I" + digits(12), login);
        instance.deviceInfo = request.optJSONObject("deviceInfo");
        instance.jweKey = BackendCrypto.newJweKey();
        instances.put(instance.id, instance);
        return ok().put("instanceId", instance.id)
                .put("appContextData", new JSONObject())
                .put("configuration", new JSONObject().put("algType", user.algType).put("algParams", new JSONObject()
                        .put("confirmOcraSuite", "OCRA-1:HOTP-SHA256-8:QH64-T1M")
                        .put("pinOcraSuite", PIN_SUITE)))
                .put("contextSpecificData", new JSONObject().put("encryptionHeader", header(instance.jweKey)));
    }

    private static JSONObject header(EllipticCurveJsonWebKey key) throws JSONException {
        return new JSONObject().put("alg", "ECDH-ES+A256KW").put("enc", "A256GCM")
                .put("epk", new JSONObject(BackendCrypto.publicJwk(key)));
    }

    private Instance initiated(JSONObject request) throws Failure {
        Instance instance = instances.get(request.optString("instanceId"));
        if (instance == null || !"initiated".equals(instance.state)) {
            throw new Failure(309, "No activation in progress");
        }
        return instance;
    }

    /** The activation code as sent: JWE over AuthFlowHelper.encryptData of the code. */
    private String openCode(Instance instance, String jwe) throws Failure {
        try {
            return BackendCrypto.openJwe(instance.jweKey, jwe);
        } catch (Exception e) {
            throw new Failure(101, "Code not readable");
        }
    }

    private void checkCode(User user, String sent, boolean control) throws Failure {
        if (control ? user.controlCode == null : user.used) {
            throw new Failure(control ? 104 : 106, control ? "No control code issued" : "Activation code used");
        }
        if (!control && System.currentTimeMillis() > user.expires) {
            throw new Failure(105, "Activation code expired");
        }
        if (user.attempts <= 0) {
            throw blocked();
        }
        String code;
        try {
            code = BackendCrypto.openAppCipher(sent);
        } catch (Exception e) {
            // A control code may come as typed.
            code = control ? sent : null;
        }
        if (!(control ? user.controlCode : user.activationCode).equals(code)) {
            user.attempts--;
            if (user.attempts == 0) {
                throw blocked();
            }
            throw new Failure(control ? 103 : user.attempts == 1 ? 102 : 101, "Wrong code");
        }
        user.attempts = 3;
    }

    private static Failure blocked() {
        try {
            return new Failure(310, "Activation blocked", new JSONObject().put("methodType", 5).put("methodState", 7));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject performAction(JSONObject request) throws Exception {
        Instance instance = initiated(request);
        if (!"verifyActivationCode".equals(request.optString("userAction"))) {
            throw new Failure(400, "Unknown user action");
        }
        JSONObject data = request.getJSONObject("contextSpecificData");
        User user = users.get(instance.login);
        checkCode(user, openCode(instance, data.getString("activationCode")), false);
        user.controlCode = digits(8);
        // The control code is only printed to standard output here, even though the response tells
        // the app it was delivered by SMS to the masked number, and every user in this stub shares
        // the one fixed phone number set in User.
        System.out.println("Control code for " + user.login + " (SMS to " + user.phone + "): " + user.controlCode);
        return ok().put("contextSpecificData", new JSONObject().put("appContextData", new JSONObject()
                .put("CCDeliveryMethod", "SMS")
                .put("CCDeliveryDestination", user.phone.substring(0, 4) + " *** *** " + user.phone.substring(user.phone.length() - 3))
                .put("choosePersonalPinRequired", user.personalPin)));
    }

    private JSONObject activateInstance(JSONObject request) throws Exception {
        Instance instance = initiated(request);
        User user = users.get(instance.login);
        int type = request.optInt("activationCodeType");
        String secret = request.has("activationCode") ? openCode(instance, request.getString("activationCode")) : null;
        // the app sends its codes as type 1: after the activation code was verified (performAction), the control code
        if (type == 2 || type == 1 && user.controlCode != null) {
            checkCode(user, secret, true);
        } else if (type != 5 || user.controlCode == null) {
            checkCode(user, secret, false);
        }
        user.used = true;
        user.controlCode = null;
        instance.applicationId = request.optString("applicationId", null);
        JSONArray methods = request.optJSONArray("authenticationMethods");
        boolean biometric = false;
        for (int i = 0; methods != null && i < methods.length(); i++) {
            instance.authMethods.add(methods.getString(i));
            biometric |= BIOMETRIC.contains(methods.getString(i));
        }
        instance.properties.put("case.name", request.optString("friendlyName", "")).put("case.nickname", instance.login);
        instance.salt = new byte[32];
        random.nextBytes(instance.salt);
        instance.secrets = new byte[96];
        random.nextBytes(instance.secrets);
        byte[] pin = (secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8);
        instance.pinKey = BackendCrypto.kdf(instance.salt, pin, 10000);
        JSONObject response = ok();
        if (request.has("certificateRequest")) {
            instance.certificate = certificates.signRequest(Base64.getDecoder().decode(request.getString("certificateRequest")));
            response.put("deviceCertificate", Base64.getEncoder().encodeToString(instance.certificate));
        }
        boolean others = false;
        for (Instance other : instances.values()) {
            others |= other != instance && other.login.equals(instance.login) && "active".equals(other.state);
        }
        Transaction transaction = offer(instance.id, ACTIVATION, new JSONObject().put("activation", instance.id), 600_000, true);
        return response
                .put("encSecretData", Base64.getEncoder().encodeToString(BackendCrypto.sealSecrets(
                        Base64.getDecoder().decode(request.getString("secPublicKey")),
                        BackendCrypto.kdf(instance.salt, pin, 5000), block(instance.secrets, biometric))))
                .put("salt", Base64.getEncoder().encodeToString(instance.salt))
                .put("transaction", transaction.toJson())
                .put("contextSpecificData", new JSONObject().put("appContextData", new JSONObject()
                        .put("choosePersonalPinRequired", user.personalPin)
                        .put("chooseKeepInstancesAllowed", others)));
    }

    private JSONObject forInstance(String operation, Instance instance, JSONObject request) throws Exception {
        switch (operation) {
            case "authorizeTransaction":
                return authorize(instance, pending(instance, request), request);
            case "initiateInternalTransaction": {
                JSONObject context = request.optJSONObject("contextSpecificData");
                Transaction transaction = offer(instance.id, context == null ? 0 : context.optInt("type"),
                        context == null ? new JSONObject() : context, 600_000, true);
                transaction.jweKey = BackendCrypto.newJweKey();
                return ok().put("transaction", transaction.toJson())
                        .put("contextSpecificData", new JSONObject().put("encryptionHeader", header(transaction.jweKey)));
            }
            case "getTransaction":
                return ok().put("transaction", pending(instance, request).toJson());
            case "rejectTransaction": {
                Transaction transaction = pending(instance, request);
                String message = request.optString("rejectionReasonMessage", null);
                int code = request.optInt("rejectionReasonCode", -1);
                if (code < 0 || code > 3 || message != null && message.length() > 256) {
                    throw new Failure(400, "Invalid rejection reason");
                }
                transaction.state = "rejected";
                transaction.rejectionCode = code;
                transaction.rejectionMessage = message;
                return ok();
            }
            case "getPendingTransactions": {
                Set<Integer> types = new HashSet<>();
                JSONArray requested = request.optJSONArray("transactionTypes");
                for (int i = 0; requested != null && i < requested.length(); i++) {
                    types.add(requested.getInt(i));
                }
                JSONArray list = new JSONArray();
                for (Transaction transaction : transactions.values()) {
                    if (transaction.instanceId.equals(instance.id) && !transaction.internal && "pending".equals(transaction.state)
                            && transaction.expiration > System.currentTimeMillis()
                            && (requested == null || types.contains(transaction.type))) {
                        list.put(transaction.toJson());
                    }
                }
                return ok().put("transactions", list);
            }
            case "updateDeviceCertificate":
                instance.certificate = certificates.signRequest(Base64.getDecoder().decode(request.getString("certificateRequest")));
                return ok().put("deviceCertificate", Base64.getEncoder().encodeToString(instance.certificate));
            case "getInstanceProperty":
                return properties(instance.properties, request);
            case "updateInstanceProperty": {
                String value = request.optString("propertyValue", "");
                if (value.length() > 128) {
                    throw new Failure(313, "Property value too long");
                }
                instance.properties.put(request.getString("property"), value);
                return ok();
            }
            case "updatePushToken":
                instance.pushToken = request.getString("pushToken");
                instance.pushTokenType = request.optString("pushTokenType");
                System.out.println("Push token of instance " + instance.id + " (" + instance.login + "): " + instance.pushToken);
                return ok();
            case "deactivateInstance":
                instance.state = "deactivated";
                return ok();
            case "getInstancesCount": {
                int count = 0;
                for (Instance other : instances.values()) {
                    count += other.login.equals(instance.login) && "active".equals(other.state) ? 1 : 0;
                }
                return ok().put("count", count);
            }
            default:
                throw new Failure(404, "Unknown operation " + operation);
        }
    }

    private Transaction pending(Instance instance, JSONObject request) throws Failure {
        Transaction transaction = transactions.get(request.optString("transactionId"));
        if (transaction == null || !transaction.instanceId.equals(instance.id)) {
            throw new Failure(205, "Transaction not found");
        }
        if ("authorized".equals(transaction.state)) {
            throw new Failure(207, "Transaction already authorized");
        }
        if (!"pending".equals(transaction.state)) {
            throw new Failure(206, "Transaction in state " + transaction.state);
        }
        if (transaction.expiration < System.currentTimeMillis()) {
            throw new Failure(204, "Transaction expired");
        }
        return transaction;
    }

    private JSONObject authorize(Instance instance, Transaction transaction, JSONObject request) throws Exception {
        String action = request.optString("userAction");
        if (!"active".equals(instance.state) && transaction.type != ACTIVATION) {
            throw new Failure(309, "Instance not activated");
        }
        byte[] flags = instance.deviceInfo == null || !instance.deviceInfo.has("flags") ? null
                : Base64.getDecoder().decode(instance.deviceInfo.getString("flags"));
        byte[] expected = BackendCrypto.digest(transaction.data, Base64.getDecoder().decode(transaction.id), flags);
        byte[] sent = request.has("transactionDigest") ? Base64.getDecoder().decode(request.getString("transactionDigest")) : null;
        // an info message is acknowledged (read) without digest or signature
        boolean read = "acknowledge".equals(action) && transaction.type == B_INFO_MESSAGE;
        if (!read && !Arrays.equals(expected, sent)) {
            throw new Failure(208, "Transaction digest does not match");
        }
        if ("PIN".equals(request.optString("authMethod")) && (!transaction.internal || "registerSecret".equals(action))
                && !pinSigned(instance, expected, transaction.created, request.optString("transactionSignature"))) {
            throw new Failure(101, "Wrong PIN");
        }
        transaction.userAction = action;
        transaction.authMethod = request.optString("authMethod", null);
        transaction.signature = request.has("transactionSignature")
                ? Base64.getDecoder().decode(request.getString("transactionSignature")) : null;
        transaction.state = "acknowledge".equals(action) ? "acknowledged" : "authorized";
        JSONObject context = request.optJSONObject("contextSpecificData");
        JSONObject out = new JSONObject();
        if (context != null && context.has("encPinHashData")) {
            EllipticCurveJsonWebKey key = transaction.jweKey != null ? transaction.jweKey : instance.jweKey;
            instance.pinKey = Base64.getDecoder().decode(BackendCrypto.openJwe(key, context.getString("encPinHashData")));
        }
        if (transaction.type == ACTIVATION) {
            instance.state = "active";
            JSONObject app = context == null ? null : context.optJSONObject("appContextData");
            if (app != null && !app.optBoolean("keepInstances", true)) {
                for (Instance other : instances.values()) {
                    if (other != instance && other.login.equals(instance.login) && "active".equals(other.state)) {
                        other.state = "deactivated";
                    }
                }
            }
            System.out.println("Activated " + instance.id + "; instances of " + instance.login + ": " + states(instance.login));
        } else if ("verifyPin".equals(action) || "registerSecret".equals(action)) {
            String publicKey = context == null ? null : context.optString("secPublicKey", null);
            if (publicKey == null) {
                throw new Failure(400, "secPublicKey missing");
            }
            if (context.has("newAuthMethod")) {
                instance.authMethods.add(context.getString("newAuthMethod"));
            }
            Transaction next = offer(instance.id, transaction.type, new JSONObject().put("after", transaction.id), 600_000, true);
            next.jweKey = transaction.jweKey;
            // sealed under the key the app derives from the MAC and encryption keys it keeps (the PIN only unlocks them
            // on the device), laid out for the session's method set (the new method's seed for registerSecret)
            out.put("encSecretData", Base64.getEncoder().encodeToString(BackendCrypto.sealSecrets(Base64.getDecoder().decode(publicKey),
                    BackendCrypto.kdf(Arrays.copyOfRange(instance.secrets, 64, 96), Arrays.copyOfRange(instance.secrets, 32, 64), 5000),
                    block(instance.secrets, context.has("newAuthMethod")))))
                    .put("salt", Base64.getEncoder().encodeToString(instance.salt))
                    .put("transaction", next.toJson());
        } else if ("getActivationCode".equals(action)) {
            User user = users.get(instance.login);
            user.activationCode = digits(8);
            user.used = false;
            out.put("activationCode", user.activationCode);
        }
        return ok().put("contextSpecificData", out.put("appContextData", new JSONObject()));
    }

    /** The secrets as the app reads them from the block's tail: encryption key, MAC key (secrets[32..96]), and for a method
     *  set with a biometric method the fingerprint seed (secrets[0..32]) after them. */
    private static byte[] block(byte[] secrets, boolean biometric) {
        if (!biometric) return secrets;
        byte[] out = Arrays.copyOfRange(secrets, 32, 128);
        System.arraycopy(secrets, 0, out, 64, 32);
        return out;
    }

    /** The PIN suite's OCRA value for the step of the transaction's creation or one beside it: keyed with the encryption
     *  key, its password the MAC key as the device got it (type 1) or unwraps it with the PIN's hash (type 2, sent at
     *  activation as encPinHashData). */
    private boolean pinSigned(Instance instance, byte[] question, long created, String signature) throws Exception {
        byte[] password = Arrays.copyOfRange(instance.secrets, 64, 96);
        if (users.get(instance.login).algType == 2) {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(instance.pinKey, "AES"), new IvParameterSpec(new byte[16]));
            password = aes.doFinal(password);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(instance.secrets, 32, 64), "HmacSHA256"));
        for (long step = created / 30_000 - 1; step <= created / 30_000 + 1; step++) {
            mac.update((PIN_SUITE + "\0").getBytes(StandardCharsets.US_ASCII));
            mac.update(Arrays.copyOf(question, 128));
            mac.update(password);
            if (Arrays.equals(mac.doFinal(ByteBuffer.allocate(8).putLong(step).array()), Base64.getDecoder().decode(signature))) {
                return true;
            }
        }
        return false;
    }

    /** The login's instances and their states, as the stand-in's log shows them. */
    String states(String login) {
        StringBuilder out = new StringBuilder();
        for (Instance instance : instances.values()) {
            if (instance.login.equals(login)) {
                out.append(out.length() == 0 ? "" : ", ").append(instance.id).append(' ').append(instance.state);
            }
        }
        return out.toString();
    }

    private static JSONObject properties(JSONObject source, JSONObject request) throws JSONException {
        JSONArray names = request.optJSONArray("property");
        JSONObject properties = new JSONObject();
        for (int i = 0; names != null && i < names.length(); i++) {
            if (source.has(names.getString(i))) {
                properties.put(names.getString(i), source.get(names.getString(i)));
            }
        }
        return ok().put("properties", properties);
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("code", 0).put("message", "OK"));
    }

    List<Transaction> transactionsOf(String instanceId) {
        List<Transaction> list = new ArrayList<>();
        for (Transaction transaction : transactions.values()) {
            if (transaction.instanceId.equals(instanceId)) {
                list.add(transaction);
            }
        }
        return list;
    }
}
