package com.talrira.fssdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookAccountTest
{
	private HttpServer server;
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private List<Message> messages = new ArrayList<>();
	private List<AccountManager.AccountEvent> events = new ArrayList<>();
	private FacebookAccount account;

	@Before
	public void start() throws Exception
	{
		// The current token is static and outlives a test, so each test starts without one.
		AccessToken.setCurrentAccessToken(null);
		server = StubServer.start(0, new File("stubs/www"));
		// GraphRequest reads this property when it is built, so requests made after this line go
		// to the server just started.
		System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void create()
	{
		// Message.obtain copies the message because the looper recycles the original once the
		// handler returns; List.add returns true, which marks it handled.
		account = new FacebookAccount(activity, events::add, new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg))));
	}

	/** Runs the main looper until the handler has the given message codes. */
	private void expect(Integer... whats) throws Exception
	{
		List<Integer> got = new ArrayList<>();
		// Polls up to 500 times at 10 ms, rebuilding got from all recorded messages, and stops
		// once it has as many as expected. assertEquals then fails on a wrong order, a missing
		// code or a leftover earlier code.
		for (int i = 0; i < 500 && got.size() < whats.length; ++i)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			got.clear();
			messages.forEach(msg -> got.add(msg.what));
		}
		assertEquals(Arrays.asList(whats), got);
	}

	@Test
	public void logInAsksForPermissionsThenSendsTokenLoginAndFriends() throws Exception
	{
		create();
		account.logIn();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Arrays.asList("public_profile", "user_friends"), request.intent.getStringArrayListExtra("permissions"));
		// CallbackManager acts only on LoginManager.REQUEST_CODE, so the code of the started login
		// is passed back.
		account.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok").putExtra("user_id", "42"));
		expect(11, 4, 115);
		assertEquals("tok", messages.get(0).obj);
		LoginObject login = (LoginObject) messages.get(1).obj;
		assertEquals("tok", login.getToken());
		assertEquals("42", login.getTokenID());
		// The served friends answer must hold two entries under data.
		assertEquals(2, ((JSONObject) messages.get(2).obj).getJSONArray("data").length());
	}

	@Test
	public void cancelledOrFailedLogInSendsFailure() throws Exception
	{
		create();
		account.logIn();
		int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		account.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
		expect(6);
		messages.clear();
		AccessToken.setCurrentAccessToken(new AccessToken("leftover", "7"));
		// RESULT_FIRST_USER is neither OK nor CANCELED, so CallbackManager reports an error. The
		// leftover token set above must be gone afterwards.
		account.onActivityResult(requestCode, Activity.RESULT_FIRST_USER, null);
		expect(11, 11, 6);
		assertNull(AccessToken.getCurrentAccessToken());
		messages.clear();
		// Under /missing every graph path gets a 404, which makes openStream throw and the
		// response carry an error.
		System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
		account.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
		expect(11, 6);
	}

	@Test
	public void logInWithCachedTokenSucceedsAtOnce() throws Exception
	{
		AccessToken.setCurrentAccessToken(new AccessToken("cached", "42"));
		create();
		// Runs 500 ms of looper time so that work posted while creating the account finishes
		// before logIn; expect(4) then shows that creating it recorded nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		account.logIn();
		expect(4);
		assertEquals("cached", ((LoginObject) messages.get(0).obj).getToken());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void logInWithExpiredCachedTokenLogsInAgain() throws Exception
	{
		// An expiry time of 0 ms is already past, so isExpired is true.
		AccessToken.setCurrentAccessToken(new AccessToken("old", "42", 0));
		create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		account.logIn();
		expect(11);
		assertNull(messages.get(0).obj);
		assertEquals(LoginManager.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void refreshFriendsTellsNewFriendsFromKnownOnes() throws Exception
	{
		AccessToken.setCurrentAccessToken(new AccessToken("tok", "42"));
		create();
		account.refreshFriends();
		expect(109, 115);
		assertEquals(0, events.size());
		account.refreshFriends();
		// Two refreshes give 109, 115, 115, and only the second refresh adds an event.
		expect(109, 115, 115);
		assertEquals(Arrays.asList(AccountManager.AccountEvent.FACEBOOK_FRIENDS_REFRESH_SUCCESS), events);
	}

	@Test
	public void logOutSendsNullToken() throws Exception
	{
		AccessToken.setCurrentAccessToken(new AccessToken("tok", "42"));
		create();
		account.logOut();
		expect(11);
		assertNull(messages.get(0).obj);
	}
}
