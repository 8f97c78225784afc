/*
 * Base for requests named by an operation string, which UserActionRequest sends as its userAction
 * value.
 */
package R;

import app.error.ApiRequest;

public abstract class OperationRequest extends ApiRequest {
    private String operation;

    public OperationRequest(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }
}
