package certificates;

/**
 * Where the trust-list provider writes its log.
 */
public interface CertificateConfig {

    void debug(String tag, String message);

    void error(String tag, Exception exception);
}
