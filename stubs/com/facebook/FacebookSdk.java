// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
	private static boolean sInitialized = false;

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void sdkInitialize(Context context)
	{
		// This only sets the flag. The Facebook SDK also reads the app's settings from the
		// context.
		sInitialized = true;
	}

	/** The stand-in has no signing certificate. */
	public static String getApplicationSignature(Context context) {
		return null;
	}
}
