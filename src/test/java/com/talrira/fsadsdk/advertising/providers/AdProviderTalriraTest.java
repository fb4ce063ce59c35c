/*
 * Checks AdProviderTalrira against a StubServer on a free port. load writes the answer file and
 * copies an image into a temporary folder, creates the provider and waits for its loader; each
 * test then inspects the layout, the started intent or the Android log. JUnit builds a fresh
 * instance per test, so each test gets its own activity, layout, provider and server.
 */
package com.talrira.fsadsdk.advertising.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.talrira.fsadsdk.advertising.AdManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTalriraTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private FrameLayout layout = new FrameLayout(activity);
	private AdProviderTalrira provider = new AdProviderTalrira();

	@After
	public void stop() {
		server.stop(0);
	}

	/** Serves an ad answer of the given lines ({url} is the server's address) and creates the provider. */
	private String load(String answer) throws Exception
	{
		File root = folder.getRoot();
		// Port 0 picks a free port, which the next line reads back.
		server = StubServer.start(0, root);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		Files.write(new File(root, "ad").toPath(), answer.replace("{url}", url).getBytes());
		// The path is relative to the working directory; Files.copy throws if the image is
		// missing.
		Files.copy(Paths.get("stubs/www/ad.png"), new File(root, "ad.png").toPath());
		provider.create(new AdManager(activity, layout, url + "/ad"), false);
		// mLoader is reachable because this test shares the provider's package. The loop waits at
		// most 500 × 10 ms, five seconds, and idles the main looper so the loader's main-thread
		// steps run.
		AsyncTask<?, ?, ?> loader = provider.mLoader;
		for (int i = 0; i < 500 && loader.getStatus() != AsyncTask.Status.FINISHED; ++i)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return url;
	}

	private boolean logged(String text)
	{
		// Matches a substring of any message ShadowLog has captured, whatever its tag.
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
	}

	private static final String AD = "imageUrl={url}/ad.png\nimageLink=https://example.com/offer\n";

	@Test
	public void createPlacesTheAdAndTracksIt() throws Exception
	{
		String url = load(AD);
		// The server maps only the path to a file, so the package and locale query logged here
		// does not change the answer.
		assertTrue(logged("URL = " + url + "/ad?package=" + activity.getPackageName() + "&locale=" + activity.getResources().getConfiguration().locale.getCountry()));
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof ImageView);
		assertTrue(logged("adreceived/talrira"));
	}

	@Test
	public void clickTracksAndOpensTheLink() throws Exception
	{
		load(AD);
		layout.getChildAt(0).performClick();
		assertTrue(logged("adclicked/talrira"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/offer", intent.getDataString());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void answerWithoutLinkShowsNothingAndFails() throws Exception
	{
		// Without imageLink no view is placed, and the failure text comes from
		// AdProvider.onAdViewFailed with the provider's name.
		load("imageUrl={url}/ad.png\n");
		assertEquals(0, layout.getChildCount());
		assertTrue(!logged("adreceived/talrira"));
		assertTrue(logged("Ad provider talrira failed"));
	}

	@Test
	public void hideShowAndCloseActOnTheAdView() throws Exception
	{
		load(AD);
		View ad = layout.getChildAt(0);
		provider.hide();
		assertEquals(View.GONE, ad.getVisibility());
		provider.show();
		assertEquals(View.VISIBLE, ad.getVisibility());
		provider.close();
		assertEquals(0, layout.getChildCount());
	}
}
