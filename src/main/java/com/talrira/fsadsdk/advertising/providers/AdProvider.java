/*
 * Stores the AdManager passed to create and the view handed to onAdViewReceived, so show, hide and
 * close can act on that view before their hook runs. create must come before onAdViewReceived, and
 * before close of a received view, because both reach the layout through the stored AdManager.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

/**
 * Base of the ad providers: the public calls forward to the provider's *Internal methods, and
 * a received ad view is placed in the AdManager's ad layout.
 */
public abstract class AdProvider
{
	private AdManager mAdManager = null;
	/**
	 * Null until a view is received, and again after close; while null, show and hide only run
	 * their hooks.
	 */
	private View mAdView = null;

	public abstract String getName();

	public abstract void setName(String name);

	public abstract void createInternal(boolean delayed);

	public abstract void showInternal();

	public abstract void hideInternal();

	protected abstract void closeInternal();

	protected abstract void pauseInternal();

	protected abstract void refreshInternal();

	protected abstract void resumeInternal();

	public void create(AdManager adManager, boolean delayed)
	{
		// Stored before the hook so that a view received during createInternal already finds the
		// layout.
		mAdManager = adManager;
		createInternal(delayed);
	}

	public void show()
	{
		if (mAdView != null)
			mAdView.setVisibility(View.VISIBLE);
		showInternal();
	}

	public void hide()
	{
		if (mAdView != null)
			mAdView.setVisibility(View.GONE);
		hideInternal();
	}

	public void pause()
	{
		pauseInternal();
	}

	public void resume()
	{
		resumeInternal();
	}

	public void refresh()
	{
		refreshInternal();
	}

	public void close()
	{
		if (mAdView != null)
			mAdManager.getAdLayout().removeView(mAdView);
		// Cleared so that a later show, hide or second close leaves the removed view alone.
		mAdView = null;
		closeInternal();
	}

	public AdManager getAdManager() {
		return mAdManager;
	}

	public void onAdViewFailed()
	{
		AdUtils.log("Ad provider " + getName() + " failed");
	}

	public void trackPageView(String page)
	{
		AdUtils.log("Page view: " + page);
	}

	protected void onAdViewReceived(View adView)
	{
		mAdView = adView;
		mAdManager.getAdLayout().addView(adView);
	}
}
