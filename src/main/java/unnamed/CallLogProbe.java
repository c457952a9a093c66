/*
 * Tests whether the system call log provider accepts a given column by inserting a throwaway
 * incoming-call row that sets it, then deleting that row. isColumnSupported keeps one answer per
 * column name under a lock, so the insert-and-delete probe runs at most once per column for each
 * instance.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class CallLogProbe
{
	/**
	 * 通话记录Uri
	 */
	private final Uri callLogUri;

	/**
	 * 应用上下文
	 */
	private final Context context;

	/**
	 * 缓存测试结果
	 */
	private final Map<String, Boolean> resultCache;

	public CallLogProbe(Context ctx)
	{
		context = ctx;
		callLogUri = CallLog.Calls.CONTENT_URI;

		resultCache = new HashMap<String, Boolean>();
	}

	public boolean isColumnSupported(String column)
	{
		synchronized (resultCache)
		{
			boolean supported;
			if (resultCache.containsKey(column))
			{
				supported = resultCache.get(column);
			} else
			{
				// A failed probe is cached as false too, so that column is not probed again by
				// this instance.
				supported = probeColumnSupport(context, callLogUri, column);
				resultCache.put(column, supported);
			}
			return supported;
		}
	}

	private boolean probeColumnSupport(Context ctx, Uri uri, String column)
	{
		ContentValues values = new ContentValues();
		values.put(column, "1");
		values.put(CallLog.Calls.NUMBER, "123456789");
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, 0);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		values.put(CallLog.Calls.NEW, 0);

		ContentResolver resolver = ctx.getContentResolver();
		boolean supported = false;
		try
		{
			Uri result = resolver.insert(uri, values);
			if (result != null)
			{
				Log.i("devlog", result.toString());
				// The delete matches on the probe number alone, so it removes every log row with
				// that number. The column counts as supported only if exactly one row went away.
				int deleted = resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[]{"123456789"});
				if (deleted == 1)
					supported = true;
			}
		} catch (Exception ex)
		{
			Log.i("devlog", "", ex);
		}
		return supported;
	}
}
