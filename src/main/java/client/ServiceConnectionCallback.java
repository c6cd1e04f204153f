package client;

import app.accounts.BaseClient;
import app.accounts.RequestData;

public final class ServiceConnectionCallback implements connection.ClientCall {
    public final RequestData service;

    public ServiceConnectionCallback(RequestData service) {
        this.service = service;
    }

    @Override
    public final void accept(Object target, Object listener) {
        // The target must be a ServiceClient and the listener a ResultSource, or these casts
        // throw.
        BaseClient client = (ServiceClient)target;
        tasks.ResultSource callback = (tasks.ResultSource)listener;
        int value = ServiceConstants.value;
        ((ServiceInterface) client.getService()).sendData(service);
        // The null result is set only after sendData returns; if it throws, no result is set.
        callback.setResult(null);
    }
}
