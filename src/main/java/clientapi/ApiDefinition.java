/*
 * Holds the connect and disconnect contract an API client offers, and the abstract builder that
 * makes such a client from a context, looper, account request, options and listeners.
 */
package clientapi;

import android.content.Context;
import android.os.Looper;

import app.accounts.AccountRequest;

public final class ApiDefinition {
    public interface ApiClient {
        void connect();

        void disconnect();
    }

    public abstract static class ClientBuilder {
        public abstract ApiClient buildClient(Context context, Looper looper, AccountRequest accountRequest, Object clientOptions, connection.ConnectionListener connectionListener, connection.ConnectionFailureListener failureListener);
    }
}
