// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class AccessToken
{
	private static AccessToken sCurrent = null;
	static final List<AccessTokenTracker> sTrackers = new ArrayList<>();

	private final String mToken;
	private final String mUserId;

	public AccessToken(String token, String userId)
	{
		mToken = token;
		mUserId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	/** Makes the token current and tells every tracker created so far. */
	public static void setCurrentAccessToken(AccessToken token)
	{
		AccessToken old = sCurrent;
		sCurrent = token;
		for (AccessTokenTracker tracker : new ArrayList<>(sTrackers))
			tracker.onCurrentAccessTokenChanged(old, token);
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	/** The stand-in's tokens carry no expiry date. */
	public boolean isExpired() {
		return false;
	}

	@Override
	public String toString() {
		return "{AccessToken token:" + mToken + " user:" + mUserId + "}";
	}
}
