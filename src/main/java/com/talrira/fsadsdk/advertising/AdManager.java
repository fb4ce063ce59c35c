package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Created by the host app: its activity, the layout that holds the ad and the in-house ad
 * server's address.
 */
public class AdManager
{
	private Activity mActivity;
	private ViewGroup mAdLayout;
	private String mAdServerURL;

	/**
	 * No argument is checked. A null ad layout fails only when a provider adds or removes an ad
	 * view.
	 */
	public AdManager(Activity activity, ViewGroup adLayout, String adServerURL)
	{
		mActivity = activity;
		mAdLayout = adLayout;
		mAdServerURL = adServerURL;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public ViewGroup getAdLayout() {
		return mAdLayout;
	}

	public String getAdServerURL() {
		return mAdServerURL;
	}
}
