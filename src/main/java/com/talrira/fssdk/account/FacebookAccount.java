/*
 * Connects the account layer to Facebook login and friend lists through the Facebook SDK. The
 * constructor initializes the SDK if needed, registers a login callback and an access-token
 * tracker, and after half a second adopts a cached unexpired token. Results go out as Message
 * codes through mAccountMessageHandler: 4 carries a LoginObject, 6 marks failure, 11 carries the
 * new token string, and 109 and 115 follow a friends query. One event goes straight to the
 * AccountListener. logIn either reuses the held token or starts the SDK login, whose success runs
 * requestData(true). refreshFriends runs requestData(false), which compares friends against values
 * saved through Utils. The activity must forward onActivityResult so the CallbackManager can
 * deliver login results.
 */
package com.talrira.fssdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAccount implements IAccount 
{
    private CallbackManager mCallbackManager = null;
    private AccessTokenTracker mAccessTokenTracker = null;
    private Activity mActivity = null;
    /**
     * Token treated as logged in. It is set by the tracker, the login callback and the delayed
     * check, and logIn reads it to choose between a real login and reuse.
     */
    private AccessToken mAccessToken;
    private AccountManager.AccountID mAccountID = AccountManager.AccountID.FACEBOOK;
    private AccountListener mAccountListener = null;
    private Handler mAccountMessageHandler = null;
    private String mEmail = null;
    private String tmpNewIDToken;
    private String tmpOldIDToken;
	
	public FacebookAccount(Activity theActivity, AccountListener theAccountListener, Handler accountMessageHandler) 
	{	
        mActivity = theActivity;
        mAccountListener = theAccountListener;
        
        AccountManager.log("at Facebook Account Create");
        if (FacebookSdk.isInitialized() == false)
        {
        	AccountManager.log("Initializing FB sdk");
        	FacebookSdk.sdkInitialize(mActivity);
        }
        AccountManager.log("SIGNATURE: " + FacebookSdk.getApplicationSignature(theActivity));
		mAccountMessageHandler = accountMessageHandler;

        // Created before registerCallback so the login flow has a manager to report through; it
        // gets activity results only via onActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        
        mAccessTokenTracker = new AccessTokenTracker() {
    		@Override
    		protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,	AccessToken currentAccessToken) 
    		{
    			String oldID = null;
    			String currentID = null;
    			if (oldAccessToken != null)
    				oldID = oldAccessToken.getUserId();
    			if (currentAccessToken != null)
    				currentID = currentAccessToken.getUserId();
    	
    			if (mAccessToken != null)
    			{
    				AccountManager.log("fbaccout, user id's - mAccessToken.ID: " + mAccessToken.getUserId());
    			}
        		
    			AccountManager.log("fbaccout, user id's - oldID:" + oldID + ", current ID: " + currentID);
    			
    			// This equality check only logs; the token is replaced and message 11 is sent
    			// regardless.
    			if (oldAccessToken != null && oldAccessToken.equals(currentAccessToken))
    			{
    				AccountManager.log("fbaccount, access token ");
    			}
    			
    			// Set the access token using
    			// currentAccessToken when it's loaded or set.
    			mAccessToken = currentAccessToken;
    			
    			Message msg = new Message();
    			// Access token changed
    			msg.what = 11;
    			// On logout the current token is null, so the receiver gets a null obj rather than
    			// a token string.
    			if (mAccessToken == null)
    				msg.obj = null;
    			else
    				msg.obj = mAccessToken.getToken();
    			mAccountMessageHandler.sendMessage(msg);
    		}
        };
        
        LoginManager.getInstance().registerCallback(mCallbackManager,new FacebookCallback<LoginResult>() 
		{
			@Override
			public void onSuccess(LoginResult loginResult) 
			{
				AccountManager.log("Facebook login success " + loginResult);
			
				// requestData builds its query from AccessToken.getCurrentAccessToken(), not from
				// this field.
				mAccessToken = loginResult.getAccessToken();
				requestData(true);
			}
		
			@Override
			public void onCancel() 
			{
				// Login failed
				mAccountMessageHandler.sendEmptyMessage(6);
				AccountManager.log("Facebook login cancel");
			}
		
			@Override
			public void onError(FacebookException exception) 
			{
				AccountManager.log("Facebook login error #1 " + exception);
				// Drops any current SDK token, so a retried logIn starts a clean login.
				if (AccessToken.getCurrentAccessToken() != null)
				{
					LoginManager.getInstance().logOut();
				}
				// Login failed
				mAccountMessageHandler.sendEmptyMessage(6);
			}
		});
        
        // The Handler binds to the constructor's thread, which needs a Looper. An expired cached
        // token becomes null, so the next logIn does a full login.
        new Handler().postDelayed(new Runnable() 
        {  
        	@Override
			public void run() 
        	{
        		mAccessToken = AccessToken.getCurrentAccessToken();
        		if (mAccessToken != null && mAccessToken.isExpired() == false)
        		{
        			AccountManager.log("fbaccount, accesstoken delayed " + mAccessToken.toString());
        		}
        		else
        			mAccessToken = null;
        		
        	}
        }, 500);
	}

	@Override
	public void logIn() 
	{
		LoginData loginData = new LoginData(mActivity);
		// With no held token, any leftover SDK token is logged out first; the result then arrives
		// through the registered callback, not from this call.
		if (mAccessToken == null)
		{
			if (AccessToken.getCurrentAccessToken() != null)
			{
				AccountManager.log("Old login data found, loggin out.");
				LoginManager.getInstance().logOut();
			}
			
			AccountManager.log("logging in");
			LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
		}
		else
		{
			AccountManager.log("Token exists, don't do real login --");
			LoginObject loginObject = new LoginObject(mAccessToken.getToken(), mAccessToken.getUserId());
			
			AccountManager.log("fbaccount -- loginData ID: " + loginData.getFacebookID() + " loginObject ID: " + AccessToken.getCurrentAccessToken().getUserId());
			
			// A changed ID is only logged; the success message below is sent in both cases.
			if (!loginData.getFacebookID().equals(loginObject.getTokenID()))
			{
				AccountManager.log("fbaccount FB id changed, should log out old account");
			}
			else
			{
				AccountManager.log("fbaccount FB id the same, shold keep current account");
			}
			
			Message msg = new Message();
			// Login success
			msg.what = 4;
			msg.obj = loginObject;
			mAccountMessageHandler.sendMessage(msg);
		}
	}

	public void logOut() 
	{
		LoginManager.getInstance().logOut();
	}
	
	public void requestData(final boolean theDoLogin) 
	{
	    Bundle params = new Bundle();
	    // Asks for up to 5000 friends in one page, each with id, first name, link and square
	    // picture.
	    params.putString("limit", "5000");
	    params.putString("fields", "id,first_name,link,picture.type(square)");

	    new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", params, 
			HttpMethod.GET, new GraphRequest.Callback() 
	    	{
	    		@Override
				public void onCompleted(GraphResponse response) 
	    		{
			    	/* handle the result */
	    			JSONObject object = response.getJSONObject();
	    			
	    			AccountManager.log("ERRORS: " + response.getError());
	    			AccountManager.log("request " + response.getRequest().toString());
	    			AccountManager.log("response: " + response.getRawResponse());
	    			
	    			if (object != null)
	    			{ 
	    				try 
	    				{
	    					AccountManager.log("FACEBOOK, got " + object.toString());
	    					
	    					mEmail = null;
	    					// Get data
	    					JSONArray array = object.getJSONArray("data");
	    					int numberOfFriends = 0;
	    					if (array != null)
	    						numberOfFriends = array.length();
	    					boolean newFriendFound = false;
	    					for (int i = 0; i < numberOfFriends; ++i)
	    					{
	    						// A missing key throws JSONException, which stops the whole loop
	    						// and skips every message below.
	    						JSONObject o = array.getJSONObject(i);
	    						
	    						// Get name
	    						String name = o.getString("first_name");
	    						// Get ID
	    						String id = o.getString("id");
	    						
	    						
	    						JSONObject pic = o.getJSONObject("picture");
	    						JSONObject pictureData = pic.getJSONObject("data");
	    						String picURL = pictureData.getString("url");
	    						AccountManager.log(i + ". " + picURL);
	 	
	    						
	    						// Create SHA1(fbfriend_name_id)
	    						String userID = Utils.sha1Hash("fbfriend_"+ name + "_" + id);
	    						
	    						// When logging in, do not check if values are saved
	    						if (!theDoLogin)
	    						{
	    							// Check if we can find value
	    							if (Utils.getValueString(mActivity, userID, "0").equals("0"))
	    							{
	    								// This user is new
	    								// Store value
	    								Utils.setValue(mActivity, userID, "1");
	    								newFriendFound = true;
	    								AccountManager.log("new Friend " + (i+1) + ": " + name + " ID: " + id);
	    							}
	    							else
	    							{
	    								AccountManager.log("old Friend " + (i+1) + ": " + name + " ID: " + id);
	    							}
	    						}
	    					}
	    					
	    					AccessToken accessToken = AccessToken.getCurrentAccessToken();
	    					
	    					// Without a current token, it returns before any message, including
	    					// 115.
	    					if (accessToken == null)
	    						return;
	    					
	    					if (theDoLogin)
	    					{
	        					// Sending login information
	        					AccountManager.log("Facebook Access token received");
	        					LoginObject loginObject = new LoginObject(accessToken.getToken(), accessToken.getUserId());
	        					
	        					Message msg = new Message();
	        					// Login success
	        					msg.what = 4;
	        					msg.obj = loginObject;
	        					mAccountMessageHandler.sendMessage(msg);
	    					}
	    					else if (newFriendFound)
	    					{
	    						AccountManager.log("Sending FACEBOOK_FRIENDS_REQUEST: need to update friends from server");
	    						// Ask the account manager to refresh friends
	    						mAccountMessageHandler.sendEmptyMessage(109);
	    					}
	    					else
	    					{
	    						AccountManager.log("FACEBOOK_FRIENDS_REQUEST: no new friends, send success");
	    						// Tell the listener that there are no new friends
	    						if (mAccountListener != null)
	    							mAccountListener.onEvent(AccountManager.AccountEvent.FACEBOOK_FRIENDS_REFRESH_SUCCESS);
	    					}
	    					
	    					// Sent after whichever branch ran above, with the whole response
	    					// object for the receiver to process.
	    					Message msg = new Message();
							// Update friends
							msg.what = 115;
							msg.obj = object;
							mAccountMessageHandler.sendMessage(msg);
	    					
	    				}
	    				catch (JSONException e) 
	    				{
	    					e.printStackTrace();
	    				}
	    			}
	    			else if (theDoLogin)
	    				mAccountMessageHandler.sendEmptyMessage(6);
	    		}
	    	}
	    ).executeAsync();
	}

	public void refreshFriends() 
	{
		requestData(false);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (mCallbackManager != null)
			mCallbackManager.onActivityResult(requestCode, resultCode, data);		
	}
}
