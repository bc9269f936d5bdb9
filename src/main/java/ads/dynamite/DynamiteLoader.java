package ads.dynamite;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteLoader
{
	private static DynamiteModule loadModule(Context context) throws LoaderException
	{
		try
		{
			return DynamiteModule.e(context, DynamiteModule.b, "com.google.android.gms.ads.dynamite");
		}
		catch (Exception e)
		{
			throw new LoaderException(e);
		}
	}


	public static Context getRemoteContext(Context context) throws LoaderException
	{
		return loadModule(context).b();
	}


	/**
	 * Any failure while loading the module or inside the call reaches the caller as a
	 * LoaderException, so only that checked type needs handling.
	 */
	public static Object invokeRemote(Context fromLocalContext, String desiredRemoteClass, RemoteCall call) throws LoaderException
	{
		try
		{
			return call.run(loadModule(fromLocalContext).d(desiredRemoteClass));
		}
		catch (Exception e)
		{
			throw new LoaderException(e);
		}
	}
}
