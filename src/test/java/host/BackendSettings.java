/*
 * Points the app's host settings at a running BackendServer through JVM system properties. The
 * server writes its files, including truststore.p12, into a new temporary directory, and the trust
 * store properties name that file. The trust list server uses the server's port, while the config
 * server, trust list keys and activation QR key come from the server itself.
 */
package host;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** The app's host settings pointed at the backend stand-in, as build/start.sh passes them (README, Backend stand-in). */
public final class BackendSettings {
    public static void pointAt(BackendServer backend) throws Exception {
        File files = Files.createTempDirectory("backend").toFile();
        backend.writeFiles(files);
        System.setProperty("javax.net.ssl.trustStore", new File(files, "truststore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // Only the port comes from the server; the host name stays fixed.
        System.setProperty("idport.trustListServer", "https://trustlist-server.example:" + backend.port());
        System.setProperty("idport.configServer", backend.baseUrl());
        System.setProperty("idport.trustListKeys", backend.keyBundle());
        System.setProperty("idport.activationQrKey", backend.activationQrKey());
    }
}
