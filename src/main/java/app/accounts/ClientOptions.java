package app.accounts;

import android.content.ComponentName;

/** Per-API options: the service the client binds to. */
public class ClientOptions {
    public final ComponentName service;

    public ClientOptions(ComponentName service) {
        this.service = service;
    }
}
