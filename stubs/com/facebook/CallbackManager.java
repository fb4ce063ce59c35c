// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Hands the login screen's result to the registered callback: RESULT_OK with the extras
 * access_token and user_id makes that token current, RESULT_CANCELED cancels, anything else fails.
 */
public class CallbackManager
{
	public static class Factory
	{
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private FacebookCallback<LoginResult> mCallback = null;

	public void setCallback(FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != LoginManager.REQUEST_CODE || mCallback == null)
			return false;
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode == Activity.RESULT_OK && token != null)
		{
			AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"));
			AccessToken.setCurrentAccessToken(accessToken);
			mCallback.onSuccess(new LoginResult(accessToken));
		}
		else if (resultCode == Activity.RESULT_CANCELED)
			mCallback.onCancel();
		else
			mCallback.onError(new FacebookException("Login failed, result " + resultCode));
		return true;
	}
}
