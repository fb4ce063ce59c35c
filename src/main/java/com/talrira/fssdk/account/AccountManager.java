/*
 * Holds the account ID and event enums, one constant each, and a debug logger tagged
 * AccountManager.
 */
package com.talrira.fssdk.account;

import android.util.Log;

public class AccountManager
{
	public enum AccountID { FACEBOOK }

	public enum AccountEvent { FACEBOOK_FRIENDS_REFRESH_SUCCESS }

	public static void log(String message)
	{
		Log.d("AccountManager", message);
	}
}
