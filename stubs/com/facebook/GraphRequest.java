// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends a GET of <graph address>/<graph path>?<params>&access_token=<token> on a background
 * thread and calls back on the main looper. The address is the system property
 * facebook.graph.url, http://127.0.0.1:8089 when unset.
 */
public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	private final String mUrl;
	private final Callback mCallback;

	/**
	 * httpMethod is ignored and every request is a GET, unlike the Facebook SDK.
	 */
	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		StringBuilder url = new StringBuilder(System.getProperty("facebook.graph.url", "http://127.0.0.1:8089"));
		url.append('/').append(graphPath).append('?');
		for (String key : parameters.keySet())
			url.append(encode(key)).append('=').append(encode(parameters.getString(key))).append('&');
		if (accessToken != null)
			url.append("access_token=").append(encode(accessToken.getToken()));
		mUrl = url.toString();
		mCallback = callback;
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	public void executeAsync()
	{
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			JSONObject object = null;
			String raw = null;
			String error = null;
			try (InputStream in = new URL(mUrl).openStream())
			{
				raw = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				object = new JSONObject(raw);
			}
			catch (Exception e)
			{
				error = e.toString();
			}
			GraphResponse response = new GraphResponse(object, raw, error, this);
			mainHandler.post(() -> mCallback.onCompleted(response));
		}).start();
	}

	@Override
	public String toString() {
		return "{GraphRequest GET " + mUrl + "}";
	}
}
