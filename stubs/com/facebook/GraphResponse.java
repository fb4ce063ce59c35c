// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse
{
	private final JSONObject mObject;
	private final String mRawResponse;
	private final String mError;
	private final GraphRequest mRequest;

	GraphResponse(JSONObject object, String rawResponse, String error, GraphRequest request)
	{
		mObject = object;
		mRawResponse = rawResponse;
		mError = error;
		mRequest = request;
	}

	public JSONObject getJSONObject() {
		return mObject;
	}

	public String getRawResponse() {
		return mRawResponse;
	}

	/**
	 * Here this is the exception's text. The Facebook SDK returns a FacebookRequestError.
	 */
	public String getError() {
		return mError;
	}

	public GraphRequest getRequest() {
		return mRequest;
	}
}
