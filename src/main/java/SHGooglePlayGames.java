/*
 * Bridges Google Play Games sign-in, achievements, leaderboards and OAuth token retrieval to
 * native code, reporting results through two static native callbacks. GPGInitialize registers the
 * object as an activity extension, builds the API client once and connects it. The listener
 * reports success, or on failure starts a resolution activity whose result comes back through
 * OnActivityResult and triggers another connect. GPGGetAccessToken needs a connected client and
 * the GET_ACCOUNTS permission; when the permission is missing it requests it and resumes from
 * OnPermissionRequest. The token is fetched on an AsyncTask, which may start a reauthentication
 * screen handled under R_REAUTH.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;

import org.cocos2dx.cpp.AppActivity;

class SHGooglePlayGames implements AppActivity.ExtendActivity
{
	private static final String TAG = "SHGooglePlayGames";
	
	/**
	 * Set by the constructor, so it holds the most recently constructed instance.
	 */
	public static SHGooglePlayGames s_Instance;
	
	private GoogleApiClient m_ApiClient = null;
	public static final int R_RESOLUTION 	= 43777;
	public static final int R_PERMISSION_ACCOUNTS = 43778;
	public static final int R_REAUTH 	= 43779;
	
	/**
	 * OnActivityResult does not claim these three codes and returns false for them.
	 */
	public static final int R_ACHIEVEMENTS 	= 43793;
	public static final int R_ALLLEADERBOARDS 	= 43794;
	public static final int R_LEADERBOARD 	= 43795;

	/**
	 * Native code receives ordinal(), so the order is part of the contract: INITIALIZING 0,
	 * SERVICE_CONNECTED 1, SERVICE_FAILED 2; reordering changes the values.
	 */
	private enum GPGInitializationResultEnum { INITIALIZING, SERVICE_CONNECTED, SERVICE_FAILED, SERVICE_YARRRR };

    public SHGooglePlayGames()
    {
        s_Instance = this;
    }

	@Override
	public boolean OnPermissionRequest(int requestCode, boolean bSuccess)
	{
		// Only R_PERMISSION_ACCOUNTS is claimed here; the true return marks the code as handled.
		if(requestCode == R_PERMISSION_ACCOUNTS)
		{
			if(bSuccess)
			{
				Log.v(TAG, "Account permission OK");
				// Restarts the token fetch from the top, so the client's connection is checked
				// again.
				GPGGetAccessToken();
			}
			else
			{
				Log.v(TAG, "Account permission FAILED");
				native_ACCESSTOKEN(null);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean OnActivityResult(int requestCode, int resultCode, Intent data)
	{
        // After re-authentication the token fetch is retried if the user agreed; otherwise native
        // code receives a null token.
        if(requestCode == R_REAUTH)
        {
            if(resultCode == Activity.RESULT_OK)
                GPGGetAccessToken();
            else
                native_ACCESSTOKEN(null);
            return true;
        }
		else if(requestCode != R_RESOLUTION)
            return false;

		// Both RESULT_OK and RESULT_RECONNECT_REQUIRED reconnect through GPGInitialize, which
		// reuses the existing client.
		if(resultCode == Activity.RESULT_OK)
		{
			GPGInitialize();
		}
		else if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
		{
			GPGInitialize();
		}
		else
		{
			native_INITIALIZATION(GPGInitializationResultEnum.SERVICE_FAILED.ordinal(),null);
		}
        return true;
	}
	
	public void GPGInitialize()
	{
		Log.v(TAG, "GPGInitialize");
        // Registration lets activity and permission results reach OnActivityResult and
        // OnPermissionRequest.
        AppActivity.getInstance().RegisterExtension(this);

		// The client is built once; later calls only reconnect it until GPGDeInitialize clears it.
		if(m_ApiClient == null)
		{
			m_ApiClient = new GoogleApiClient.Builder(AppActivity.getInstance())
		     .addApi(Games.API)
		     .addApi(Plus.API)
		     .addScope(Games.SCOPE_GAMES)
		     .addConnectionCallbacks( m_ConnectionListener )
		     .addOnConnectionFailedListener( m_ConnectionListener )
		     .setViewForPopups(AppActivity.getInstance().getWindow().getDecorView())
		     .build();
		}

	    m_ApiClient.connect( );
	}

	public void GPGDeInitialize()
	{
        AppActivity.getInstance().UnregisterExtension(this);
		// Listeners are removed before disconnecting so no further callbacks arrive. Nulling the
		// client turns the other calls into no-ops and makes the next GPGInitialize build a new
		// client.
		if (m_ApiClient != null)
		{
		    m_ApiClient.unregisterConnectionCallbacks( m_ConnectionListener );
		    m_ApiClient.unregisterConnectionFailedListener(m_ConnectionListener);
			m_ApiClient.disconnect();
			m_ApiClient = null;
		}
	}
	
	public void GPGUnlockAchievement(String achievementID)
	{
		Log.v(TAG, "GPGUnlockAchievement called on " + achievementID);
		// Requires only that the client was built, not that it is connected.
		if(m_ApiClient != null)
			Games.Achievements.unlockImmediate(m_ApiClient, achievementID);
	}
	
	public void GPGUnlockIncrementalAchievement(String achievementID, int steps)
	{
		Log.v(TAG, "GPGUnlockIncrementalAchievement called on " + achievementID);
		if(m_ApiClient != null)
			Games.Achievements.setStepsImmediate(m_ApiClient, achievementID, steps);
	}
	
	public void GPGShowAchievementsUI()
	{
		Log.v(TAG, "GPGShowAchievementsUI called");
		if(m_ApiClient != null)
			AppActivity.getInstance().startActivityForResult(Games.Achievements.getAchievementsIntent(m_ApiClient), R_ACHIEVEMENTS);
	}

	public void GPGShowAllLeaderBoardsUI()
	{
		Log.v(TAG, "GPGShowAllLeaderBoardsUI called");
		if(m_ApiClient != null)
			AppActivity.getInstance().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(m_ApiClient), R_ALLLEADERBOARDS);
	}

	public void GPGSubmitLeaderboardScore(String idLeaderBoard, int score)
	{
		Log.v(TAG, "GPGSubmitLeaderboardScore called");
		if(m_ApiClient != null)
			Games.Leaderboards.submitScoreImmediate(m_ApiClient, idLeaderBoard, score);
	}

	public void GPGShowLeaderboardUI(String idLeaderBoard)
	{
		Log.v(TAG, "GPGShowLeaderboardUI called");
		if(m_ApiClient != null)
			AppActivity.getInstance().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(m_ApiClient, idLeaderBoard), R_LEADERBOARD);
	}

	/**
	 * True only when the client exists and is connected.
	 */
	public boolean GPGIsSignedIn()
	{
		if(m_ApiClient == null)
			return false;
		return m_ApiClient.isConnected();
	}

    public String GPGGetDisplayName()
    {
        return "";
    }

	public void GPGInvalidateAccessToken(String accessToken)
	{
	}
	
	public void GPGGetAccessToken()
	{
		if(m_ApiClient == null)
		{
			native_ACCESSTOKEN(null);
			return;
		}
		if(!m_ApiClient.isConnected())
		{
			native_ACCESSTOKEN(null);
			return;
		}
		// Without the permission, the request is made and this call returns; the result arrives at
		// OnPermissionRequest, which calls back here.
		if ( ContextCompat.checkSelfPermission(AppActivity.getInstance(), "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED )
		{
			Log.v(TAG, "Requesting account permission");
			ActivityCompat.requestPermissions(AppActivity.getInstance(), new String[]{"android.permission.GET_ACCOUNTS"}, R_PERMISSION_ACCOUNTS);
			return;
		}
		Log.v(TAG, "Account permission OK");

		try
		{
			// Is there a way of getting an access token on main thread?
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					String AccessToken = null;
					try
					{
						// The token is requested for the signed-in Plus account name with the
						// games and email scopes.
						AccessToken = GoogleAuthUtil.getToken(
								AppActivity.getInstance(),
								Plus.AccountApi.getAccountName(m_ApiClient),
								"oauth2:https://www.googleapis.com/auth/games https://www.googleapis.com/auth/userinfo.email");
					}
					catch (UserRecoverableAuthException userRecoverableException)
					{
						// Nothing is reported here. The R_REAUTH result retries the fetch or reports null.
						AppActivity.getInstance().startActivityForResult(userRecoverableException.getIntent(), R_REAUTH);
						return null;
					}
					catch(Exception e)
					{
						// AccessToken stays null, so native code is sent null below.
						Log.v("GPGGetAccessToken", e.toString());
							// Some other error happened
					}
					// Runs on the AsyncTask's background thread, not the GL thread.
					native_ACCESSTOKEN(AccessToken);
					return null;
	    		}
			}.execute((Void)null);
		}
		catch(Exception e)
		{
			// Covers a failure to start the task, so native code still gets an answer.
			native_ACCESSTOKEN(null);
		}

	}
	
	public class ConnectionListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
	{
		@Override
		public void onConnected( Bundle connectionHint )
		{
			Log.v(TAG, "onConnected");
			// Popups are re-attached to the current decor view on every connect.
			Games.setViewForPopups(m_ApiClient, AppActivity.getInstance().getWindow().getDecorView());
			SHGooglePlayGames.native_INITIALIZATION(GPGInitializationResultEnum.SERVICE_CONNECTED.ordinal(),null);
		}

		@Override
		public void onConnectionSuspended( int cause )
		{
			Log.v(TAG, "onConnectionSuspended: "+cause);
		}

		@Override
		public void onConnectionFailed( ConnectionResult result )
		{
			Log.v(TAG, "onConnectionFailed: "+result.toString());
			// A resolution starts an activity; its result returns through OnActivityResult under
			// R_RESOLUTION.
			if(result.hasResolution())
			{
				try
				{
					result.startResolutionForResult(AppActivity.getInstance(), R_RESOLUTION);
				}
				catch(Exception e)
				{
					// Probably it was called again
					GPGInitialize();
				}
			}
			else
			{
				SHGooglePlayGames.native_INITIALIZATION(GPGInitializationResultEnum.SERVICE_FAILED.ordinal(),null);
			}
		}
	}
	/**
	 * One listener instance is used, so the unregister calls in GPGDeInitialize match what was
	 * registered.
	 */
	ConnectionListener m_ConnectionListener = new ConnectionListener();

	private static native void native_ACCESSTOKEN(String s);
	private static native void native_INITIALIZATION(int state, String id);
}
