// Stands in for the app's servers: the CASE backend (casems/v4), the config (SPOC) server, the trust-list server, the
// ProID auth server, the tenant backend behind the proxy, and the feedback ticket server; one HTTPS server on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start with {@link #start(int)} (0 picks a free port) or {@code main}. The app reaches it through its own settings:
 * the per-domain config it serves names {@code https://service.example:<port>} as serverNoAuth and serverAuth, and the
 * host side resolves service.example, trustlist-server.example and feedback.example to 127.0.0.1 (the JVM's
 * {@code -Djdk.net.hosts.file=build/hosts}). TLS uses a certificate of the stand-in's own CA for those names.
 */
public final class BackendServer implements AutoCloseable {

    public static final String[] HOSTS = {"service.example", "trustlist-server.example", "feedback.example", "localhost"};

    private final HttpsServer server;
    private final Certificates certificates;
    /** Signs the trust lists; the app verifies them with its public key, named {@link #TRUST_LIST_KEY} ({@link #keyBundle()}). */
    private final KeyPair trustListKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    static final String TRUST_LIST_KEY = "backend";
    /** The hex key the served config names as integrityCheck: the bank signs its transaction QR codes (QR2) with it. */
    public static final String QR_KEY = "5ca1ab1e0ddba11c0ffee5eed5ca1ab1e0ddba11c0ffee5eed5ca1ab1e0ddba1";
    /** The key the bank signs its activation QR codes with ({@link #activationQrCodes}): the app's setting idport.activationQrKey, in hex. */
    private final byte[] activationQrKey = javax.crypto.KeyGenerator.getInstance("HmacSHA256").generateKey().getEncoded();
    final CaseBackend cases;
    /** Per-domain config data and its revision, as the config server answers it. */
    private final Map<String, JSONObject> configs = new LinkedHashMap<>();
    private final Map<String, Integer> revisions = new HashMap<>();
    /** The UI part of every config (colours and logo, stubs/backend/ui-config.json); alone, it is the config of the app's default domain. */
    private final JSONObject ui = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/ui-config.json").toPath()), StandardCharsets.UTF_8));
    /** Tenant resources behind the proxy, by path. */
    private final Map<String, String> resources = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** authId (the offered transaction's id) to the initiator and the token types it asked for. */
    private final Map<String, JSONObject> authentications = new HashMap<>();
    private final List<JSONObject> tickets = new ArrayList<>();
    private final Map<String, Queue<JSONObject>> failures = new HashMap<>();

    private BackendServer(int port) throws Exception {
        certificates = new Certificates(HOSTS);
        cases = new CaseBackend(certificates);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(certificates.serverContext()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        putConfig("no-domain", new JSONObject());
    }

    public static BackendServer start(int port) throws Exception {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the served config names as serverNoAuth and serverAuth. */
    public String baseUrl() {
        return "https://" + HOSTS[0] + ":" + port();
    }

    /** A TLS context that trusts the stand-in's CA, as a trust list naming its certificate does. */
    public SSLContext trustingContext() throws Exception {
        return certificates.trustingContext();
    }

    public X509TrustManager trustManager() throws Exception {
        return certificates.trustManager();
    }

    public String caPem() throws Exception {
        return Certificates.pem(certificates.ca);
    }

    /**
     * The key bundle the app reads (its AuthToken text): {"keys":[{name, algorithm, modulus, exponent}]} as UTF-8,
     * reversed, every bit flipped, Base64.
     */
    public String keyBundle() throws JSONException {
        RSAPublicKey key = (RSAPublicKey) trustListKeys.getPublic();
        Base64.Encoder base64 = Base64.getEncoder();
        byte[] json = new JSONObject().put("keys", new JSONArray().put(new JSONObject().put("name", TRUST_LIST_KEY)
                .put("algorithm", "RSA").put("modulus", base64.encodeToString(key.getModulus().toByteArray()))
                .put("exponent", base64.encodeToString(key.getPublicExponent().toByteArray()))))
                .toString().getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[json.length];
        for (int i = 0; i < json.length; i++) {
            bytes[json.length - 1 - i] = (byte) ~json[i];
        }
        return base64.encodeToString(bytes);
    }

    /**
     * Writes what the host side hands the app: ca.pem, truststore.p12 (the CA, password "changeit": the platform's
     * trusted certificates, through which the app first reaches the trust-list server), keybundle.txt and
     * activationqrkey.txt (the activation-QR key in hex).
     */
    public void writeFiles(File dir) throws Exception {
        dir.mkdirs();
        Files.writeString(new File(dir, "ca.pem").toPath(), caPem());
        Files.writeString(new File(dir, "keybundle.txt").toPath(), keyBundle());
        Files.writeString(new File(dir, "activationqrkey.txt").toPath(), activationQrKey());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("ca", certificates.ca);
        try (OutputStream out = new FileOutputStream(new File(dir, "truststore.p12"))) {
            store.store(out, "changeit".toCharArray());
        }
    }

    public String activationQrKey() {
        return java.util.HexFormat.of().withUpperCase().formatHex(activationQrKey);
    }

    /**
     * The login's activation QR codes as QrPayload reads them, type|1|signature|payload (the signature the first 8 hex
     * digits of HMAC-SHA256 over |payload): QR3 the activation code, QR4 the login, QR5 the login and the activation
     * code, QR7 those and the config id (its domain), in the order the scanner hands them on.
     */
    public synchronized List<String> activationQrCodes(String login) throws Exception {
        String code = cases.users.get(login).activationCode, domain = login.substring(login.indexOf('@') + 1);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(activationQrKey, "HmacSHA256"));
        List<String> codes = new ArrayList<>();
        String[][] types = {{"QR3", "|" + code}, {"QR4", "|" + login}, {"QR5", "|" + login + "|" + code},
                {"QR7", "|" + login + "|" + code + "|" + domain}};
        for (String[] type : types) {
            byte[] signature = mac.doFinal(type[1].getBytes(StandardCharsets.UTF_8));
            codes.add(type[0] + "|1|" + java.util.HexFormat.of().withUpperCase().formatHex(signature, 0, 4) + type[1]);
        }
        return codes;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A user who can activate with this activation code; config for the login's domain is served from then on. */
    public synchronized void addUser(String login, String activationCode) throws JSONException {
        cases.users.put(login, new CaseBackend.User(login, activationCode, System.currentTimeMillis() + 86_400_000L));
        String domain = login.substring(login.indexOf('@') + 1);
        if (!configs.containsKey(domain)) {
            putConfig(domain, new JSONObject().put("serverNoAuth", baseUrl()).put("serverAuth", baseUrl())
                    .put("tenant", domain).put("pinLength", 8).put("fingerprint", true).put("nfcAuth", false)
                    .put("deactivateMethod", true).put("pinReminder", "NONE").put("integrityCheck", QR_KEY));
        }
    }

    /** Replaces the domain's config, with the UI part's keys that it lacks; a new revision is served. */
    public synchronized void putConfig(String domain, JSONObject data) throws JSONException {
        for (Iterator<String> keys = ui.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!data.has(key)) data.put(key, ui.get(key));
        }
        configs.put(domain, data);
        revisions.merge(domain, 1, Integer::sum);
    }

    /** Activation on the domain asks for a control code (sent by SMS: printed, see {@link #controlCode}) after the activation code. */
    public synchronized void requireControlCode(String domain) throws JSONException {
        putConfig(domain, new JSONObject(configs.get(domain).toString()).put("ccRequired", true));
    }

    /** The domain's users confirm payments with their NFC card (config nfcAuth); its bank's payments are of brand 42. */
    public synchronized void nfcAuth(String domain) throws JSONException {
        putConfig(domain, new JSONObject(configs.get(domain).toString()).put("nfcAuth", true));
    }

    /** The login's activation code counts as used: an instance was activated with it. */
    public synchronized void useCode(String login) {
        cases.users.get(login).used = true;
    }

    /** The login's activation code has expired. */
    public synchronized void expireCode(String login) {
        cases.users.get(login).expires = 0;
    }

    /** The server chooses this crypto configuration type (1 or 2) for the login's next activation. */
    public synchronized void algType(String login, int algType) {
        cases.users.get(login).algType = algType;
    }

    /** The control code last "sent by SMS" to the login. */
    public synchronized String controlCode(String login) {
        return cases.users.get(login).controlCode;
    }

    /** The login has an active instance on another device: its activation here offers to keep or remove it. */
    public synchronized void otherDevice(String login) throws JSONException {
        CaseBackend.Instance other = new CaseBackend.Instance("I" + cases.digits(12), login);
        other.state = "active";
        other.properties.put("case.name", "Other phone").put("case.nickname", login);
        cases.instances.put(other.id, other);
    }

    /**
     * The bank's administration puts the login's activated instances in this state (blocked: calls answer 308,
     * deactivated: 307, or active again); returns their states.
     */
    public synchronized String instanceState(String login, String state) throws CaseBackend.Failure {
        if (!Arrays.asList("active", "blocked", "deactivated").contains(state)) {
            throw new CaseBackend.Failure(400, "Unknown instance state " + state);
        }
        int changed = 0;
        for (CaseBackend.Instance instance : cases.instances.values()) {
            if (instance.login.equals(login) && Arrays.asList("active", "blocked").contains(instance.state)) {
                instance.state = state;
                changed++;
            }
        }
        if (changed == 0) {
            throw new CaseBackend.Failure(404, "No activated instance of " + login);
        }
        System.out.println("Bank: instances of " + login + ": " + cases.states(login));
        return cases.states(login);
    }

    /** Offers a transaction (or message) to the instance; returns its id. */
    public synchronized String offerTransaction(String instanceId, int type, JSONObject data, long ttlMillis) {
        return cases.offer(instanceId, type, data, ttlMillis, false).id;
    }

    /** The next call to the path answers with this result code (and error data) instead. */
    public synchronized void failNext(String path, int code, JSONObject errorSpecificData) throws JSONException {
        failures.computeIfAbsent(path, p -> new ArrayDeque<>()).add(new JSONObject().put("code", code)
                .put("message", "Error " + code).putOpt("errorSpecificData", errorSpecificData));
    }

    /** What the stand-in keeps, as JSON (instances, transactions, feedback, resources). */
    public synchronized JSONObject state() throws JSONException {
        JSONArray instances = new JSONArray();
        for (CaseBackend.Instance instance : cases.instances.values()) {
            JSONArray transactions = new JSONArray();
            for (CaseBackend.Transaction transaction : cases.transactionsOf(instance.id)) {
                transactions.put(transaction.toJson().put("userAction", transaction.userAction)
                        .put("authMethod", transaction.authMethod).put("rejectionReasonCode", transaction.rejectionCode)
                        .put("rejectionReasonMessage", transaction.rejectionMessage));
            }
            instances.put(new JSONObject().put("instanceId", instance.id).put("login", instance.login)
                    .put("state", instance.state).put("pushToken", instance.pushToken)
                    .put("pushTokenType", instance.pushTokenType).put("properties", instance.properties)
                    .put("deviceInfo", instance.deviceInfo).put("authMethods", new JSONArray(instance.authMethods))
                    .put("transactions", transactions));
        }
        return new JSONObject().put("instances", instances).put("tickets", new JSONArray(tickets))
                .put("resources", new JSONObject(resources));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            synchronized (this) {
                Queue<JSONObject> queued = failures.get(path);
                JSONObject failure = queued == null ? null : queued.poll();
                reply = failure != null ? new Reply(400, new JSONObject().put("result", failure).toString())
                        : route(exchange, path, body);
            }
        } catch (CaseBackend.Failure e) {
            reply = new Reply(e.code >= 400 && e.code < 600 && !path.startsWith("/casems/") ? e.code : 400, errorBody(path, e));
        } catch (Exception e) {
            reply = new Reply(500, "");
        }
        if (reply == null) {
            reply = new Reply(404, "");
        }
        int status = reply.status;
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String errorBody(String path, CaseBackend.Failure e) {
        try {
            if (path.equals("/config")) {
                return new JSONObject().put("result", e.code).put("message", e.getMessage()).toString();
            }
            if (!path.startsWith("/casems/")) {
                return new JSONObject().put("error", e.getMessage()).toString();
            }
            return new JSONObject().put("result", new JSONObject().put("code", e.code).put("message", e.getMessage())
                    .putOpt("errorSpecificData", e.errorData)).toString();
        } catch (JSONException json) {
            throw new IllegalStateException(json);
        }
    }

    /** An HTTP status and body. */
    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply of(Object json) {
            return json == null ? null : new Reply(200, json.toString());
        }
    }

    private Reply route(HttpExchange exchange, String path, String body) throws Exception {
        String method = exchange.getRequestMethod();
        if (path.startsWith("/casems/v4/") && method.equals("POST")) {
            return Reply.of(cases.handle(path.substring("/casems/v4/".length()), new JSONObject(body)));
        }
        if (path.equals("/config") && method.equals("POST")) {
            return Reply.of(config(new JSONObject(body)));
        }
        if (path.startsWith("/trustlist/") && method.equals("GET")) {
            return Reply.of(trustList(path.substring("/trustlist/".length())));
        }
        if (path.startsWith("/proidauth/v2/") && method.equals("POST")) {
            return Reply.of(proid(path.substring("/proidauth/v2/".length()),
                    exchange.getRequestHeaders().getFirst("X-TENANT-ID"), new JSONObject(body)));
        }
        if (path.equals("/api/v1/tickets") && method.equals("POST")) {
            JSONObject ticket = new JSONObject(body);
            ticket.getJSONObject("contactInfo").getString("email");
            ticket.put("ticketId", "T" + (tickets.size() + 1));
            tickets.add(ticket);
            return new Reply(201, new JSONObject().put("ticketId", ticket.getString("ticketId")).toString());
        }
        if (path.equals("/offer") && method.equals("POST")) {
            return Reply.of(offer(new JSONObject(body)));
        }
        if (path.equals("/admin") && method.equals("POST")) { // the bank's administration: {login, state}
            JSONObject request = new JSONObject(body);
            return Reply.of(new JSONObject().put("instances", instanceState(request.getString("login"), request.getString("state"))));
        }
        return proxyTarget(method, path, body);
    }

    /**
     * The bank's side of a payment, for the start: offers one (type 1 PIN, 2 no PIN, 3 message; showKeyboard 1 by default) to the login's active
     * instance and answers the push message the push server sends for it.
     */
    private JSONObject offer(JSONObject request) throws Exception {
        int type = request.optInt("type", CaseBackend.B_PIN);
        String title = request.optString("title", "Payment"), amount = request.optString("amount", "10 EUR");
        for (CaseBackend.Instance instance : cases.instances.values()) {
            if (instance.login.equals(request.getString("login")) && "active".equals(instance.state)) {
                JSONObject data = new JSONObject().put("version", 1).put("showKeyboard", request.optInt("showKeyboard", 1))
                        .put("channel", new JSONObject().put("tpp", false).put("id", "bank"))
                        .put("header", new JSONObject().put("title", title).put("summary1", amount));
                if (configs.get(instance.login.substring(instance.login.indexOf('@') + 1)).optBoolean("nfcAuth")) data.put("brand", 42);
                return new JSONObject().put("pushType", type == CaseBackend.B_INFO_MESSAGE ? "message" : "standard")
                        .put("transactionId", cases.offer(instance.id, type, data, 600_000, false).id)
                        .put("subtitle", title).put("text", amount).put("category", type == CaseBackend.B_NO_PIN
                                ? "com.zallador.idport.noPinTransaction" : "com.zallador.idport.pinTransaction");
            }
        }
        throw new CaseBackend.Failure(404, "No active instance of " + request.getString("login"));
    }

    /** ConfigDownloader: {domain, user, device, version, revision, deviceInfo}; data only when newer than the stored one. */
    private JSONObject config(JSONObject request) throws Exception {
        String domain = request.getString("domain");
        JSONObject data = configs.get(domain);
        if (data == null) {
            throw new CaseBackend.Failure(1, "Unknown domain " + domain);
        }
        int revision = revisions.get(domain);
        JSONObject answer = new JSONObject().put("result", 0).put("message", "OK").put("revision", revision);
        return request.optInt("revision") == revision ? answer : answer.put("data", data);
    }

    /**
     * Trust lists: GET /trustlist/{name}/{domain}/version gives {"version": n}; GET /trustlist/{name}/{domain} gives
     * the list as the app reads it (trustdata.Bundle): the stand-in CA's certificate, signed (SHA256withRSA over the
     * version and the certificates, one a line) with the trust-list key.
     */
    private String trustList(String rest) throws Exception {
        boolean version = rest.endsWith("/version");
        String[] parts = (version ? rest.substring(0, rest.length() - "/version".length()) : rest).split("/");
        if (parts.length != 2) {
            return null;
        }
        if (version) {
            return new JSONObject().put("version", 1).toString();
        }
        String certificate = Base64.getEncoder().encodeToString(certificates.ca.getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(trustListKeys.getPrivate());
        signature.update(("1\n" + certificate).getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("version", 1).put("certificates", new JSONArray().put(certificate))
                .put("keyId", TRUST_LIST_KEY).put("signature", Base64.getEncoder().encodeToString(signature.sign())).toString();
    }

    /** ProID auth server: initAuth offers a sign-in transaction to the instance, finishAuth hands out the tokens. */
    private JSONObject proid(String operation, String tenant, JSONObject request) throws Exception {
        String initiator = request.getString("initiatorId");
        CaseBackend.Instance instance = cases.instances.get(initiator);
        if (instance == null || !"active".equals(instance.state) || tenant == null
                || !tenant.equals(instance.login.substring(instance.login.indexOf('@') + 1))) {
            throw new CaseBackend.Failure(403, "Unknown initiator or tenant");
        }
        switch (operation) {
            case "initAuth": {
                JSONArray types = request.getJSONArray("requestedTokenTypes");
                String wanted = types.toString();
                if (!wanted.contains("accessTokenAuth") && !wanted.contains("refreshToken")) {
                    return issue(new JSONObject(), types, initiator);
                }
                JSONObject data = new JSONObject().put("version", 1).put("showKeyboard", 1)
                        .put("channel", new JSONObject().put("tpp", false).put("id", "bank"))
                        .put("header", new JSONObject().put("title", "Sign in").put("desc", request.optString("wysiwys", "")));
                String authId = cases.offer(initiator, CaseBackend.B_PIN, data, 300_000, false).id;
                authentications.put(authId, new JSONObject().put("initiatorId", initiator).put("types", types));
                return new JSONObject().put("authId", authId).put("nonce", cases.randomBase64(16))
                        .put("salt", cases.randomBase64(16));
            }
            case "finishAuth": {
                String authId = request.getString("authId");
                JSONObject authentication = authentications.get(authId);
                CaseBackend.Transaction transaction = cases.transactions.get(authId);
                if (authentication == null || !authentication.getString("initiatorId").equals(initiator)) {
                    throw new CaseBackend.Failure(404, "Unknown authId");
                }
                if (!"authorized".equals(transaction.state)) {
                    throw new CaseBackend.Failure(409, "Sign-in is " + transaction.state);
                }
                authentications.remove(authId);
                return issue(new JSONObject(), authentication.getJSONArray("types"), initiator);
            }
            case "exchangeToken":
                if (!initiator.equals(tokens.get(request.getString("refreshToken")))) {
                    throw new CaseBackend.Failure(401, "Unknown refresh token");
                }
                return new JSONObject().put("accessTokenAuth", token(initiator));
            default:
                return null;
        }
    }

    private JSONObject issue(JSONObject answer, JSONArray types, String initiator) throws JSONException {
        for (int i = 0; i < types.length(); i++) {
            answer.put(types.getString(i), token(initiator));
        }
        return answer;
    }

    private String token(String initiator) {
        String token = cases.randomBase64(24);
        tokens.put(token, initiator);
        return token;
    }

    /** The tenant backend behind the proxy: PUT/POST keep the body at the path, GET gives it back, DELETE drops it and gives it back. */
    private Reply proxyTarget(String method, String path, String body) {
        switch (method) {
            case "GET":
                return resources.containsKey(path) ? new Reply(200, resources.get(path)) : null;
            case "PUT":
            case "POST":
                resources.put(path, body);
                return new Reply(200, body);
            case "DELETE": { // answers what it dropped (the proxy takes a success without a body for a failure)
                String dropped = resources.remove(path);
                return dropped == null ? null : new Reply(200, dropped);
            }
            default:
                return new Reply(405, "");
        }
    }

    /**
     * Starts the stand-in: {@code [port] [login activationCode]...}; writes its CA certificate to target/backend/ca.pem
     * and its trust-list key bundle to target/backend/keybundle.txt, then serves until stopped. Clients resolve the hosts with -Djdk.net.hosts.file=build/hosts.
     */
    public static void main(String[] args) throws Exception {
        // jose4j offers the app's JWE key wrap (ECDH-ES+A256KW) only with a provider such as Android's (tests run there)
        java.security.Security.addProvider((java.security.Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider")
                .getDeclaredConstructor().newInstance());
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        if (args.length < 3) {
            backend.addUser("user@bank.example", "12345678");
            // the other paths of activation: a control code after the activation code, a used and an expired code
            backend.addUser("user@sms.example", "24682468");
            backend.requireControlCode("sms.example");
            backend.addUser("used@bank.example", "12345678");
            backend.useCode("used@bank.example");
            backend.addUser("expired@bank.example", "12345678");
            backend.expireCode("expired@bank.example");
            // a user whose configuration is type 1: the device itself checks the PIN (an offline OTP needs the right one)
            backend.addUser("offline@bank.example", "12345678");
            backend.algType("offline@bank.example", 1);
            // a user already active on another device: activation asks whether to keep it
            backend.addUser("other@bank.example", "12345678");
            backend.otherDevice("other@bank.example");
            // a user whose domain confirms payments with an NFC card after the PIN
            backend.addUser("nfc@card.example", "12345678");
            backend.nfcAuth("card.example");
        }
        for (int i = 1; i + 1 < args.length; i += 2) {
            backend.addUser(args[i], args[i + 1]);
        }
        backend.writeFiles(new File("target/backend"));
        System.out.println("Backend stand-in on " + backend.baseUrl() + " (127.0.0.1), CA in target/backend/ca.pem, "
                + "trust-list key bundle in target/backend/keybundle.txt; users "
                + backend.cases.users.keySet() + "; activation-QR key in target/backend/activationqrkey.txt");
        for (String login : backend.cases.users.keySet()) {
            for (String code : backend.activationQrCodes(login)) {
                System.out.println("Activation QR code for " + login + ": " + code);
            }
        }
    }
}
