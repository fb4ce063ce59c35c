// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Asks for a login by starting an activity for a result; the login screen itself is not rebuilt.
 */
public class LoginManager
{
	public static final int REQUEST_CODE = 64206;
	private static final LoginManager sInstance = new LoginManager();

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		callbackManager.setCallback(callback);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut()
	{
		// This only clears the token. The Facebook SDK also clears the current profile.
		AccessToken.setCurrentAccessToken(null);
	}
}
