/*
 * Describes a service binding: the component, the bind flags and one extra flag. equals and
 * hashCode cover all three, which is why ConnectionManagerImpl can use a config as a map key:
 * equal configs share one binding. The intent built for binding names only the component.
 */
package app.accounts;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Objects;

/** The service to bind and how; equal configs share one binding. */
public final class ServiceBindingConfig {
    private final ComponentName component;
    private final int bindFlags;
    /**
     * This flag is compared in equals but is not used in the intent or the bind flags, so two
     * configs that differ only here still bind separately.
     */
    private final boolean configFlag;

    public ServiceBindingConfig(ComponentName component, int bindFlags) {
        this(component, bindFlags, false);
    }

    public ServiceBindingConfig(String packageName, String serviceClass, int bindFlags, boolean configFlag) {
        this(new ComponentName(packageName, serviceClass), bindFlags, configFlag);
    }

    private ServiceBindingConfig(ComponentName component, int bindFlags, boolean configFlag) {
        this.component = component;
        this.bindFlags = bindFlags;
        this.configFlag = configFlag;
    }

    Intent getIntent() {
        // An explicit intent that carries only the component, with no action or extras.
        return new Intent().setComponent(component);
    }

    int getBindFlags() {
        return bindFlags;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceBindingConfig)) return false;
        ServiceBindingConfig other = (ServiceBindingConfig) o;
        return component.equals(other.component) && bindFlags == other.bindFlags && configFlag == other.configFlag;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal configs land on the same map
        // entry.
        return Objects.hash(component, bindFlags, configFlag);
    }
}
