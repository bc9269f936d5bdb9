/*
 * A callback run against a binder; it may return anything or throw.
 */
package ads.dynamite;

import android.os.IBinder;

/**
 * A call made on the binder that DynamiteLoader instantiates from the ads module.
 */
public interface RemoteCall {
    Object run(IBinder binder) throws Exception;
}
