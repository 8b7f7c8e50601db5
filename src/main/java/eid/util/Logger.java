/*
 * Wraps android.util.Log behind the enabled flag; while the flag is false, both methods log
 * nothing.
 */
package eid.util;

import android.util.Log;

public final class Logger {

	private static boolean enabled;

	public static void logInfo(String tag,String info)
	{
		if (!enabled)
		{
			return;
		}
		Log.i(tag,info);
	}

	public static void logError(String msg)
	{
		if (!enabled)
		{
			return;
		}
		Log.e("cardreader",msg);
	}
}
