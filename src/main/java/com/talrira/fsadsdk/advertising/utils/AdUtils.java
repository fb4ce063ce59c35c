/*
 * Sends SDK debug messages to the Android log under the tag AdSdk.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.util.Log;

public class AdUtils
{
	public static void log(String message)
	{
		Log.d("AdSdk", message);
	}
}
