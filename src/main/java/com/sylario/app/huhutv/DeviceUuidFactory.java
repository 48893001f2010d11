/*
 * Resolves the id once per instance, in the constructor, and keeps it in uuid; md5UUID only hashes
 * that stored value. Both the preferences file name and the key are device_id, and the fallback
 * reads before it writes, so a UUID already stored is never replaced here.
 */
package com.sylario.app.huhutv;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.sylario.app.huhutv.tools.Tools;

import java.util.UUID;

/**
 * A device id that stays the same across launches: the device's ANDROID_ID when it has a
 * non-empty one, else a random UUID made once and kept in SharedPreferences.
 */
public class DeviceUuidFactory
{
	protected static final String PREFS_FILE = "device_id";
	protected static final String PREFS_DEVICE_ID = "device_id";

	private String uuid;

	public DeviceUuidFactory(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.length() > 0)
		{
			uuid = androidId;
		}
		else
		{
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			uuid = prefs.getString(PREFS_DEVICE_ID, null);
			if (uuid == null)
			{
				uuid = UUID.randomUUID().toString();
				// commit writes synchronously, so the new id is on disk before the constructor
				// returns and the next construction reads it back.
				prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
			}
		}
	}

	/**
	 * The device id as 32 lower-case hex digits (its MD5).
	 */
	public String md5UUID()
	{
		return Tools.md5(uuid);
	}
}
