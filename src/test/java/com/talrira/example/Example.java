package com.talrira.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.providers.AdProviderTalrira;
import com.talrira.fssdk.account.FacebookAccount;
import com.talrira.fssdk.account.LoginObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host app's part, against the stand-in server on 8089: mvn -B test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	/**
	 * Sleeps 10 ms and drains the main looper 100 times, about one second, so that callbacks
	 * posted from background threads get delivered. It waits the full time even when the work
	 * finishes sooner.
	 */
	static void idle() throws InterruptedException
	{
		for (int i = 0; i < 100; ++i)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout adLayout = new FrameLayout(activity);
		activity.setContentView(adLayout);

		new AdProviderTalrira().create(new AdManager(activity, adLayout, "http://127.0.0.1:8089/ad"), false);
		idle();
		System.out.println("ad views in the layout: " + adLayout.getChildCount());
		// An ad that failed to load leaves the layout empty, and getChildAt(0) would then return
		// null.
		if (adLayout.getChildCount() > 0)
		{
			adLayout.getChildAt(0).performClick();
			System.out.println("click opens: " + shadowOf(activity).getNextStartedActivity().getDataString());
		}

		FacebookAccount account = new FacebookAccount(activity,
			event -> System.out.println("account event: " + event),
			new Handler(Looper.getMainLooper(), msg -> {
				Object obj = msg.obj instanceof LoginObject ? "token " + ((LoginObject) msg.obj).getToken() + ", user " + ((LoginObject) msg.obj).getTokenID() : msg.obj;
				System.out.println("account message " + msg.what + ": " + obj);
				// Returning true marks the message as handled.
				return true;
			}));
		account.logIn();
		// The login screen's result, as the activity's own onActivityResult hands it on
		int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		account.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("access_token", "example-token").putExtra("user_id", "4242"));
		idle();
		account.refreshFriends();
		idle();
		account.refreshFriends();
		idle();
		account.logOut();
		idle();
	}
}
