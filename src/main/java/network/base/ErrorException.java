/*
 * ApiException built from a parsed response: it takes the response's result code and message and
 * keeps its error data for callers through getErrorData.
 */
package network.base;

import app.error.ApiException;
import app.error.ApiResponse;

import org.json.JSONObject;

public class ErrorException extends ApiException {
    private final JSONObject errorData;

    public ErrorException(ApiResponse response) {
        super(response.getResultCode(), response.getMessage());
        int statusCode = response.getCode();
        this.errorData = response.getErrorData();
    }

    public JSONObject getErrorData() {
        return errorData;
    }


}
