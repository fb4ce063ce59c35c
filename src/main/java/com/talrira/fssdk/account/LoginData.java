package com.talrira.fssdk.account;

import android.app.Activity;

/**
 * Login data stored on the device.
 */
public class LoginData
{
	private Activity mActivity;

	public LoginData(Activity activity)
	{
		mActivity = activity;
	}

	public String getFacebookID() {
		// Gives an empty string when no Facebook ID has been stored.
		return Utils.getValueString(mActivity, "facebookID", "");
	}
}
