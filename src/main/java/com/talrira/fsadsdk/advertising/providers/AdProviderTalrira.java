/*
 * Fetches and shows an in-house ad. createInternal starts a fresh AdLoader task. On a background
 * thread, the task asks the ad server for the app's package name and the device country, and reads
 * the "imageUrl=" and "imageLink=" lines of the reply. It then downloads the image. Back on the UI
 * thread, it wraps the image in an ImageView for onAdViewReceived, or calls onAdViewFailed. A
 * click opens the link as a browsable ACTION_VIEW intent. mImageLink and mRetrievedImage are
 * written by the background step and read by onPostExecute and onClick; the other lifecycle hooks
 * do nothing.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 *  In-house advertising provider
 *
 */
public class AdProviderTalrira extends AdProvider
{
	// In-house ads
	ImageView mImageView = null;
	/**
	 * Set from the reply's "imageLink=" line and opened on click; it stays empty until a reply
	 * supplies it.
	 */
	String mImageLink ="";
	Drawable mRetrievedImage = null;
	AdLoader mLoader = null;

	private String mProviderName = "talrira";

	@Override
	public String getName() {
		return this.mProviderName;
	}

	@Override
	public void setName(String name) {
		mProviderName = name;
	}

	@Override
	protected void closeInternal() {
	}

	@Override
	public void createInternal(boolean delayed) {
		try {
			// An AsyncTask instance can run only once, so each call builds a new loader.
			mLoader = new AdLoader();
			mLoader.execute(getAdManager());	
		}
		catch (Exception e)
		{
			// Exceptions thrown while creating or starting the task are reported as a failed ad.
			onAdViewFailed();
		}
	}

    @Override
	public void hideInternal() {
	}

	@Override
	protected void pauseInternal() {
	}

	@Override
	protected void refreshInternal() {
	}

	@Override
	protected void resumeInternal() {
	}

	@Override
	public void showInternal() {
	}
	
	private class AdLoader extends AsyncTask<AdManager, Void, Void> implements android.view.View.OnClickListener
	{
		AdManager mAdManager = null;
		@Override
		protected Void doInBackground(AdManager... params) 
		{
			mAdManager = params[0];
			// With server address S, package p and a US locale, the request becomes
			// S?package=p&locale=US.
			String newMainURL = mAdManager.getAdServerURL() + "?package=" + mAdManager.getActivity().getPackageName();
			
			String imageUrl = "";
			BufferedReader reader = null;
			
			try 
			{
				Locale lc = mAdManager.getActivity().getResources().getConfiguration().locale;
				String country = lc.getCountry();
				
				// The request address is the ad server's address with the package name, plus
				// "&locale=" and the country code.
				newMainURL += "&locale=" + country;

				URL mainURL = new URL(newMainURL);
				
				AdUtils.log("URL = "+mainURL);
				reader = new BufferedReader(new InputStreamReader(mainURL.openStream()));
				String inputLine;
				while ((inputLine = reader.readLine()) != null)
				{
					// substring(9) and substring(10) cut off the 9-character "imageUrl=" and the
					// 10-character "imageLink=" prefixes; a later line with the same key
					// overwrites an earlier one.
					if (inputLine.startsWith("imageUrl="))
						imageUrl = inputLine.substring(9);
					else if (inputLine.startsWith("imageLink="))
						mImageLink = inputLine.substring(10);
				}
			} 
			catch (IOException e) 
			{
	
			}		
			finally
			{
				try { if (reader != null) reader.close(); } catch (IOException e) {}
			}
			 
			// Both values need more than one character, so a reply that failed or lacked either
			// line skips the download and ends as a failure.
			if (imageUrl.length() > 1 && mImageLink.length() > 1)
			{
				try 
				{
					URL url = new URL(imageUrl);
					
					InputStream is = (InputStream) url.getContent();
					// createFromStream returns null for data it cannot decode, which onPostExecute
					// treats as a failed ad.
					mRetrievedImage = Drawable.createFromStream(is, "src");
					is.close();

				}
				catch (MalformedURLException e) {
				}
				catch (IOException e) {
		           e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// Without an image or a link no view is built and the failure is reported.
			if (mRetrievedImage != null && mImageLink.length() > 1)
			{
				// onPostExecute runs on the UI thread, so the view is built here rather than in
				// doInBackground.
				mImageView = new ImageView(mAdManager.getActivity());
				mImageView.setImageDrawable(mRetrievedImage);

				mImageView.setOnClickListener(this);
				
				onAdViewReceived(mImageView);
				trackPageView("adreceived/talrira");
				Log.w("AndroidRuntime", this.getClass().getName() + " - onProviderCreate");
				
			}
			else
				onAdViewFailed();
		}

		@Override
		public void onClick(View v) 
		{
			trackPageView("adclicked/talrira");
				
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mImageLink));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			// With component and selector cleared, the intent resolves only by action, category
			// and link.
			i.setComponent(null);
			i.setSelector(null);
			try {
				// If no app can open the link, the exception is swallowed and the click only
				// records the tracked page view.
				mAdManager.getActivity().startActivity(i);
			}
			catch (ActivityNotFoundException e) {
			}
		}
	}
}
