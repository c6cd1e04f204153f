package client;

import app.accounts.RequestData;

/** What the bound service's binder implements. */
public interface ServiceInterface {
    void sendData(RequestData data);
}
