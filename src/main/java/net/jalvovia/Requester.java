package net.jalvovia;

import app.http.HttpException;
import app.http.HttpMethod;

import java.net.MalformedURLException;
import java.util.Map;

/**
 * Transport abstraction: callers pass the full URL, body, headers and method, and get back a
 * RestResult or an exception.
 */
public interface Requester {

    /**
     * Send request to the server.
     * @param url server's URL.
     * @param payload request contents.
     * @param headers request headers.
     * @param method request method.
     * @return result of the request.
     * @throws MalformedURLException if URL is malformed.
     * @throws HttpException if an HTTP error occurs.
     */
    RestResult send(String url, String payload, Map<String, String> headers, HttpMethod method)
            throws MalformedURLException, HttpException;

}
