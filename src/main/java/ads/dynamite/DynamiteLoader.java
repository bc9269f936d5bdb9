/*
 * Loads the ads dynamite module from Google Play services, preferring the remote copy, and exposes
 * either its module context or an instance of a named class created from it; failures come back as
 * LoaderException.
 */
package ads.dynamite;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteLoader
{
	private static DynamiteModule loadModule(Context context) throws LoaderException
	{
		try
		{
			return DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.ads.dynamite");
		}
		catch (Exception e)
		{
			throw new LoaderException(e);
		}
	}


	public static Context getRemoteContext(Context context) throws LoaderException
	{
		return loadModule(context).getModuleContext();
	}


	public static Object invokeRemote(Context fromLocalContext, String desiredRemoteClass, RemoteCall call) throws LoaderException
	{
		try
		{
			// A LoaderException thrown by loadModule is caught here as well and wrapped a second
			// time.
			return call.run(loadModule(fromLocalContext).instantiate(desiredRemoteClass));
		}
		catch (Exception e)
		{
			throw new LoaderException(e);
		}
	}
}
