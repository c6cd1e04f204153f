/*
 * Builds the API client by passing every connection argument straight to a new ServiceClient.
 */
package client;

import android.content.Context;
import android.os.Looper;

import app.accounts.AccountRequest;
import app.accounts.ClientOptions;

final class ClientFactory extends clientapi.ApiDefinition.ClientBuilder {
    @Override
    public final clientapi.ApiDefinition.ApiClient buildClient(Context context, Looper looper, AccountRequest accountRequest, Object clientOptions, connection.ConnectionListener connectionListener, connection.ConnectionFailureListener failureListener) {
        // The untyped options must be a ClientOptions or null, or this cast throws
        // ClassCastException.
        return new ServiceClient(context, looper, accountRequest, (ClientOptions) clientOptions, connectionListener, failureListener);
    }
}
