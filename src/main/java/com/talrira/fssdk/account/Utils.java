/*
 * Static helpers over the private SharedPreferences file fssdk, plus a hex SHA-1 digest. Reads and
 * writes share that file by key, and setValue's apply updates memory at once and writes to disk
 * later.
 */
package com.talrira.fssdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("fssdk", Context.MODE_PRIVATE);
	}

	public static String sha1Hash(String text)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			// %02x keeps leading zeros and gives two hex digits per byte, so the 20 digest bytes
			// make 40 characters.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String getValueString(Context context, String key, String defaultValue)
	{
		return prefs(context).getString(key, defaultValue);
	}

	public static void setValue(Context context, String key, String value)
	{
		prefs(context).edit().putString(key, value).apply();
	}
}
