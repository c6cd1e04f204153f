package client;

import app.accounts.BaseClient;
import app.accounts.RequestData;

public final class ServiceConnectionCallback implements connection.ClientCall {
    public final RequestData requestData;

    public ServiceConnectionCallback(RequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public final void accept(Object target, Object resultSink) {
        // The target must be a ServiceClient and the result sink a ResultSource, or these casts
        // throw.
        BaseClient client = (ServiceClient)target;
        tasks.ResultSource resultSource = (tasks.ResultSource)resultSink;
        ((ServiceInterface) client.getService()).sendData(requestData);
        // The null result is set only after sendData returns; if it throws, no result is set.
        resultSource.setResult(null);
    }
}
