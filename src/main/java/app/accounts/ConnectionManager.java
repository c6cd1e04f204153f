/*
 * Keeps one process-wide ConnectionManager, created lazily under a static lock. Its bind and
 * unbind calls wrap a component, or a package and class name, into a ServiceBindingConfig and hand
 * it to the subclass's bindImpl and unbindImpl. A shared HandlerThread is created and started on
 * demand.
 */
package app.accounts;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

public abstract class ConnectionManager {

    private static final Object lock = new Object();
    private static ConnectionManagerImpl instance = null;
    static HandlerThread handlerThread = null;
    /**
     * These fields are private and never reassigned in this class. getInstance therefore takes the
     * context's main looper and passes a null executor.
     */
    private static boolean useHandlerThread = false;
    private static Executor executor = null;

    public static ConnectionManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Stores the application context, so the long-lived singleton keeps no reference
                // to a shorter-lived caller context. Later calls with other contexts get this same
                // instance.
                instance = new ConnectionManagerImpl(context.getApplicationContext(), useHandlerThread ? getHandlerThread().getLooper() : context.getMainLooper(), executor);
            }
        }
        return instance;
    }

    public static HandlerThread getHandlerThread() {
        synchronized (lock) {
            if (handlerThread == null) {
                // Started right after creation and inside the lock, so every caller receives an
                // already running thread.
                handlerThread = new HandlerThread("GoogleApiHandler", 9);
                handlerThread.start();
                return handlerThread;
            }
            return handlerThread;
        }
    }

    protected abstract boolean bindImpl(ServiceBindingConfig config, ServiceConnection serviceConnection, String tag, Executor executor);

    protected abstract void unbindImpl(ServiceBindingConfig config, ServiceConnection serviceConnection, String tag);

    /**
     * Passes no executor to bindImpl. The same fixed config value is used by the unbind methods.
     */
    public boolean bindService(ComponentName componentName, ServiceConnection serviceConnection, String tag) {
        return bindImpl(new ServiceBindingConfig(componentName, 4225), serviceConnection, tag, null);
    }

    public void unbindService(ComponentName componentName, ServiceConnection serviceConnection, String tag) {
        unbindImpl(new ServiceBindingConfig(componentName, 4225), serviceConnection, tag);
    }

    public final void unbindServiceByName(String packageName, String serviceClass, int flags, ServiceConnection serviceConnection, String tag, boolean configFlag) {
        unbindImpl(new ServiceBindingConfig(packageName, serviceClass, 4225, configFlag), serviceConnection, tag);
    }
}
