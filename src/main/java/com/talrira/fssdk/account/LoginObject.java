package com.talrira.fssdk.account;

/**
 * A login's access token and the ID of the user it belongs to.
 */
public class LoginObject
{
	private String mToken;
	private String mTokenID;

	/**
	 * Both values are kept as given, and null is not checked.
	 */
	public LoginObject(String token, String tokenID)
	{
		mToken = token;
		mTokenID = tokenID;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenID() {
		return mTokenID;
	}
}
