/*
 * Sends report queries for one card's domain through a report gateway that is created on the first
 * request from the card's endpoint config and key holder, then reused. Every failure, including
 * building the gateway, goes to the callback, not the caller.
 */
package account.sdk;

import activation.model.SdkException;
import app.error2.CryptoException;
import app.service.gateway.ReportGateway;

public class AccountRequestSender {
    private ReportGateway api;

    private CardInfo account;

    private KeyStoreHolder keyHolder;

    public AccountRequestSender(CardInfo account, KeyStoreHolder keyHolder) throws CryptoException {
        this.account = account;
        this.keyHolder = keyHolder;
    }

    /**
     * Built once, so only the first accountCode is used. sendRequest always passes
     * account.getDomain().
     */
    private ReportGateway getApi(String accountCode) throws CryptoException {
        if (api == null) {
            this.api = new ReportGateway(account.getEndpointConfig(), keyHolder, accountCode);
        }
        return api;
    }

    public void sendRequest(String[] codes, JsonCallback proc) {
        try {
            this.api = getApi(account.getDomain());
            api.queryReports(codes, proc);
        } catch (CryptoException e) {
            // CryptoException is already an SdkException, so it passes through unchanged; any
            // other exception is wrapped by fromException first.
            proc.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            proc.onError(error);
        }
    }
}
