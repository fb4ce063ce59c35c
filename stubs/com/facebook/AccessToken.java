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
	private final long mExpires;

	public AccessToken(String token, String userId)
	{
		this(token, userId, Long.MAX_VALUE);
	}

	/** expires: the time in milliseconds from which the token is expired. */
	public AccessToken(String token, String userId, long expires)
	{
		mToken = token;
		mUserId = userId;
		mExpires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	/** Makes the token current and tells every tracker created so far. */
	public static void setCurrentAccessToken(AccessToken token)
	{
		AccessToken old = sCurrent;
		sCurrent = token;
		// Trackers are called at once, unlike the Facebook SDK, which tells them through a local
		// broadcast.
		for (AccessTokenTracker tracker : new ArrayList<>(sTrackers))
			tracker.onCurrentAccessTokenChanged(old, token);
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= mExpires;
	}

	@Override
	public String toString() {
		return "{AccessToken token:" + mToken + " user:" + mUserId + "}";
	}
}
