// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook;

public abstract class AccessTokenTracker
{
	public AccessTokenTracker()
	{
		AccessToken.sTrackers.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
