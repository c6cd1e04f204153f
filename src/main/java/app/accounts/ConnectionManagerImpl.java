/*
 * Shares one real service binding among all ServiceConnections whose ServiceBindingConfig is
 * equal. The bindings map, keyed by config, holds a Binding for each config. That Binding is the
 * only connection registered with the Context, and it passes each connect and disconnect on to its
 * members. All map and member changes happen while holding the map's lock. When the last member
 * leaves, the unbind is posted to the looper and then checked again there, so a member that joins
 * in the meantime keeps the binding alive.
 */
package app.accounts;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * One binding per config, shared by its ServiceConnections; the service is unbound on the looper
 * once the last of them has left.
 */
final class ConnectionManagerImpl extends ConnectionManager {
    /**
     * Keyed by config equality, so configs that differ only in their flags get separate bindings.
     */
    private final HashMap<ServiceBindingConfig, Binding> bindings = new HashMap<>();
    private final Context context;
    private final Handler handler;

    ConnectionManagerImpl(Context context, Looper looper, Executor executor) {
        this.context = context;
        this.handler = new Handler(looper);
    }

    @Override
    protected boolean bindImpl(ServiceBindingConfig config, ServiceConnection serviceConnection, String tag, Executor executor) {
        synchronized (bindings) {
            Binding binding = bindings.get(config);
            // A second member joins without a new bindService call. It is told about the
            // connection straight away if the binder has already arrived; otherwise it waits for
            // Binding.onServiceConnected.
            if (binding != null) {
                binding.connections.add(serviceConnection);
                if (binding.binder != null) serviceConnection.onServiceConnected(binding.name, binding.binder);
                return true;
            }
            binding = new Binding();
            binding.connections.add(serviceConnection);
            // The entry is stored only when bindService succeeds, so a failed bind leaves nothing
            // behind and returns false to the caller.
            boolean bound = context.bindService(config.getIntent(), binding, config.getBindFlags());
            if (bound) bindings.put(config, binding);
            return bound;
        }
    }

    @Override
    protected void unbindImpl(ServiceBindingConfig config, ServiceConnection serviceConnection, String tag) {
        synchronized (bindings) {
            Binding binding = bindings.get(config);
            // Nothing is done if the config has no binding, if the connection was not a member, or
            // if other members remain.
            if (binding == null || !binding.connections.remove(serviceConnection) || !binding.connections.isEmpty()) return;
            handler.post(() -> {
                synchronized (bindings) {
                    // This runs later, so it checks again: a member added since the post blocks
                    // the unbind, and remove(config, binding) removes the entry only if it still
                    // maps to this same Binding.
                    if (binding.connections.isEmpty() && bindings.remove(config, binding)) context.unbindService(binding);
                }
            });
        }
    }

    private final class Binding implements ServiceConnection {
        final Set<ServiceConnection> connections = new HashSet<>();
        ComponentName name;
        IBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (bindings) {
                this.name = name;
                this.binder = binder;
                // The set is copied before the loop because a callback may bind or unbind on this
                // thread while the lock is held. Changing the HashSet during the loop would throw
                // ConcurrentModificationException.
                for (ServiceConnection connection : new ArrayList<>(connections)) connection.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (bindings) {
                // The binder is dropped so that members joining later are not handed a dead one,
                // but the map entry stays until the last member unbinds.
                binder = null;
                for (ServiceConnection connection : new ArrayList<>(connections)) connection.onServiceDisconnected(name);
            }
        }
    }
}
