// Stands in for com.google.android.gms.dynamite.DynamiteModule (Play services' loader of code modules shipped inside
// Google Play services). The module's code is taken from the Play services package; without that package the load fails.
package com.google.android.gms.dynamite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;

public final class DynamiteModule {
    public static final VersionPolicy PREFER_REMOTE = new VersionPolicy() {
    };

    private final Context moduleContext;

    private DynamiteModule(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    /**
     * Ignores the policy and module id, unlike Play services, which picks a module version by
     * policy; this stub just opens the Play services package context.
     */
    public static DynamiteModule load(Context context, VersionPolicy policy, String moduleId) throws LoadingException {
        try {
            return new DynamiteModule(context.createPackageContext("com.google.android.gms",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY));
        } catch (PackageManager.NameNotFoundException e) {
            throw new LoadingException("No acceptable module " + moduleId + " found: Google Play services is not installed", e);
        }
    }

    public Context getModuleContext() {
        return this.moduleContext;
    }

    public IBinder instantiate(String className) throws LoadingException {
        try {
            return (IBinder) this.moduleContext.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new LoadingException("Failed to instantiate module class: " + className, e);
        }
    }

    public interface VersionPolicy {
    }

    public static class LoadingException extends Exception {
        LoadingException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
