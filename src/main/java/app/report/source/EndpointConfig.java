/*
 * Holds a pair of backend URLs, one for calls without authentication and one for authenticated
 * calls, and converts them to and from JSON. The JSON form nests both URLs under an "endpoints"
 * object, with the keys "casemsNoAuth" and "casemsAuth". equals and hashCode depend only on the
 * two URL strings, so two configs are equal exactly when both URLs match.
 */
package app.report.source;

import logging.Log2;
import app.error4.WrappedError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents object passed by clients with mobile backend endpoints.
 */
public class EndpointConfig {

    /**
     * Tag written with log lines when serialization fails.
     */
    private static final String LOG_TAG = "CFG:Network";

    /**
     * Static class holding both {@link EndpointConfig.Endpoints#noAuthEndpoint} and
     * {@link EndpointConfig.Endpoints#authEndpoint} URLs in one place.
     */
    public static final class Endpoints {

        public final String noAuthEndpoint;
        public final String authEndpoint;

        public Endpoints(String noAuthEndpoint, String authEndpoint) {
            this.noAuthEndpoint = noAuthEndpoint;
            this.authEndpoint = authEndpoint;
        }

        /**
         * Both keys must be present, or the JSONException reaches the caller.
         */
        public Endpoints(JSONObject object) throws JSONException {
            this.noAuthEndpoint = object.getString("casemsNoAuth");
            this.authEndpoint = object.getString("casemsAuth");
        }

        /**
         * Returns null instead of throwing when a put fails; the error is logged first.
         */
        public JSONObject toJson() {

            try {
                JSONObject object = new JSONObject();

                object.put("casemsAuth", this.authEndpoint);
                object.put("casemsNoAuth", this.noAuthEndpoint);

                return object;
            } catch (JSONException e) {
                Log2.logVerboseFallback(LOG_TAG, "Error while serializing endpoints set");
                Log2.logErrorFallback(LOG_TAG, e);
            }

            return null;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            Endpoints that = (Endpoints) other;

            // Calls equals on both fields, so each field must be non-null on this instance.
            if (!noAuthEndpoint.equals(that.noAuthEndpoint)) return false;
            return authEndpoint.equals(that.authEndpoint);
        }

        @Override
        public int hashCode() {
            // Combines the two hashes in the same field order that equals compares them.
            int result = noAuthEndpoint.hashCode();
            result = 31 * result + authEndpoint.hashCode();
            return result;
        }
    } // end static class Endpoints

    public final Endpoints endpoints;

    public EndpointConfig(Endpoints endpoints) {
        this.endpoints = endpoints;
    }

    /**
     * Any JSONException, whether from a missing "endpoints" object or a missing inner key, is
     * rethrown as WrappedError code -2221.
     */
    public EndpointConfig(JSONObject object) throws WrappedError {

        try {
            this.endpoints = new Endpoints(object.getJSONObject("endpoints"));
        } catch (JSONException e) {
            throw new WrappedError(-2221, "Passed config JSON in not valid config for CASE mobile SDK", e);
        }
    }

    public JSONObject toJson() {

        try {
            JSONObject object = new JSONObject();

            // Stores whatever Endpoints.toJson returns, which is null if the inner serialization
            // failed.
            object.put("endpoints", this.endpoints.toJson());

            return object;
        } catch (JSONException e) {
            Log2.logVerboseFallback(LOG_TAG, "Error while serializing network config");
            Log2.logErrorFallback(LOG_TAG, e);
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Requires the exact class EndpointConfig, so an instance of a subclass never equals a
        // plain instance.
        if (other == null || EndpointConfig.class != other.getClass()) return false;
        EndpointConfig that = (EndpointConfig) other;
        return endpoints.equals(that.endpoints);
    }

    @Override
    public int hashCode() {
        return endpoints.hashCode();
    }
}
