package account.sdk;

import app.report.source.EndpointConfig;

/**
 * An account type: the domain its accounts belong to and the CASE endpoints that serve it.
 * Stored per domain by {@link CMAccountTypeManager}.
 */
public class CardInfo {

    private final String domain;
    private final EndpointConfig endpointConfig;

    public CardInfo(String domain, EndpointConfig endpointConfig) {
        this.domain = domain;
        this.endpointConfig = endpointConfig;
    }

    public String getDomain() {
        return domain;
    }

    public EndpointConfig getEndpointConfig() {
        return endpointConfig;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || CardInfo.class != other.getClass()) return false;
        CardInfo that = (CardInfo) other;
        return domain.equals(that.domain) && endpointConfig.equals(that.endpointConfig);
    }

    @Override
    public int hashCode() {
        return 31 * domain.hashCode() + endpointConfig.hashCode();
    }
}
