/*
 * Binds, through BaseClient, to the service named in the given ClientOptions, reporting to the
 * given connection and failure listeners.
 */
package client;

import android.content.Context;
import android.os.Looper;

import app.accounts.AccountRequest;
import app.accounts.BaseClient;
import app.accounts.ClientOptions;

public class ServiceClient extends BaseClient {
    public ServiceClient(Context context, Looper looper, AccountRequest accountRequest, ClientOptions options, connection.ConnectionListener connectionListener, connection.ConnectionFailureListener failureListener) {
        // Of the options, only service is read, so options must not be null.
        super(context, options.service, connectionListener, failureListener);
    }
}
