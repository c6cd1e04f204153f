/*
 * Connects a client to one service through the shared ConnectionManager. The binding is registered
 * under the client's runtime class name, and a bind that fails to start is reported to the failure
 * listener at once. When the service connects, its binder is stored and the connection listener is
 * told. getService returns that binder while connected and throws otherwise; disconnect clears it
 * before unbinding.
 */
package app.accounts;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Binds to one service through ConnectionManager; getService() is its binder once connected. */
public class BaseClient implements clientapi.ApiDefinition.ApiClient, ServiceConnection {
    private final Context context;
    private final ComponentName component;
    private final connection.ConnectionListener connectionListener;
    private final connection.ConnectionFailureListener failureListener;
    /**
     * volatile, so a binder stored by a connection callback is seen by getService on another
     * thread.
     */
    private volatile IBinder service;

    protected BaseClient(Context context, ComponentName component, connection.ConnectionListener connectionListener, connection.ConnectionFailureListener failureListener) {
        this.context = context;
        this.component = component;
        this.connectionListener = connectionListener;
        this.failureListener = failureListener;
    }

    @Override
    public void connect() {
        // The tag is the runtime class name, so each subclass binds under its own tag.
        if (!ConnectionManager.getInstance(context).bindService(component, this, getClass().getName())) {
            failureListener.onConnectionFailed();
        }
    }

    @Override
    public void disconnect() {
        // Cleared before unbinding, so getService throws at once, even before the unbind takes
        // effect.
        service = null;
        ConnectionManager.getInstance(context).unbindService(component, this, getClass().getName());
    }

    public IBinder getService() {
        if (service == null) throw new IllegalStateException("Not connected");
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
        connectionListener.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the binder is cleared here; neither listener is told about the disconnect.
        service = null;
    }
}
