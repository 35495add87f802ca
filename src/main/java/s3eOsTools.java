/*
 * Serves OS queries and UI helpers to native code: app version and package name, memory, locale,
 * display density, screen lock, launching intents, sharing and opening store rating pages. Dialogs
 * are posted to the UI thread of the Cocos2dxActivity context. The progress dialog is created once
 * and reused, so display and hide calls toggle the same instance. Most queries catch exceptions
 * and return null, -1 or false instead of throwing.
 */
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

class s3eOsTools
{
	static final String TAG = "s3eOsTools";
	/**
	 * Created lazily on first display and never reset to null.
	 */
	ProgressDialog progress;
	AlertDialog	alert;
	private boolean m_IgnoreFocusLoss;

	// Return APP_VERSION for Activity contexts
	public String s3eOsToolsGetAppVersionString()
	{
		try
		{
			PackageInfo pInfo = AppActivity.getContext().getPackageManager().getPackageInfo(AppActivity.getContext().getPackageName(), 0);
			Log.i(TAG, "APP_VERSION = " + pInfo.versionName);
			return pInfo.versionName;
		}
		catch(Exception e)
		{
			// null when the package lookup fails.
			return null;
		}
	}
	
	public int s3eOsToolsGetFreeMem()
	{
		// Always 0; see s3eOsToolsGetAvailableMem for the free-memory figure.
		return 0;
	}
	
	public int s3eOsToolsGetTotalMem()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    ActivityManager activityManager = (ActivityManager) AppActivity.getContext().getSystemService(Activity.ACTIVITY_SERVICE);
	    activityManager.getMemoryInfo(mi);
	    // totalMem is in bytes and is returned in KiB, e.g. 3221225472 bytes gives 3145728.
	    return (int) (mi.totalMem / 1024);
	}
	
	public int s3eOsToolsGetAvailableMem()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    ActivityManager activityManager = (ActivityManager) AppActivity.getContext().getSystemService(Activity.ACTIVITY_SERVICE);
	    activityManager.getMemoryInfo(mi);
	    return (int) (mi.availMem / 1024);
	}
	
	public String s3eOsToolsGetLanguageCode()
	{
		// Locale.toString gives the full tag, such as "en_US", not only the language.
		return Locale.getDefault().toString();
	}
	
	// Return PACKAGE_NAME for Activity contexts
	public String s3eOsToolsGetPackageName()
	{
		Log.i(TAG, "PACKAGE_NAME = " + AppActivity.getContext().getPackageName());
		return AppActivity.getContext().getPackageName();
	}
	
	public void s3eOsToolsDisplayIndeterminateLoading(final String message)
	{
		
		((Cocos2dxActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
	        public void run() {
	    		try
	    		{	
						// Later calls reuse the dialog, updating its message and showing it again.
						if(progress==null)
						{
							progress = new ProgressDialog(AppActivity.getContext());
							progress.setIndeterminate(true);
							progress.setCancelable(false);
						}
						progress.setMessage(message);
						progress.show();
	    		}
	    		catch(Exception e)
	    		{
	    			Log.i(TAG, "s3eOsToolsDisplayIndeterminateLoading "+e.getMessage());
	    		}
	        }
		});
	}
	
	public void s3eOsToolsHideIndeterminateLoading()
	{
		((Cocos2dxActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			public void run() {
				// Hiding before any display does nothing.
				if(progress==null) return;
				try
				{
					progress.dismiss();
				}
				catch(Exception e) {}
			}
		});
	}
	
	public boolean s3eOsToolsIsIndeterminateLoadingVisible()
	{
		// Display is posted to the UI thread, so right after a display call this can still return
		// false.
		if(progress==null) return false;
		try
		{
			return progress.isShowing();
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public void s3eOsToolsShowOKPopup(final String title, final String text)
	{	
		((Cocos2dxActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
	        public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getContext());
	
				builder.setTitle(title);
				builder.setMessage(text);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			
				// Each popup overwrites alert, so the field holds only the latest one.
				alert = builder.create();
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
	
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				alert.show();
	        }
		});
	}
	
	public int s3eOsToolsGetDPI()
	{
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager)AppActivity.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			// densityDpi is the density bucket, not the measured value.
			return metrics.densityDpi;
		}
		catch(Exception e)
		{
			return -1;
		}
	}
	
	public int s3eOsToolsGetXDPI()
	{
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager)AppActivity.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			// Fixed point with three decimals, e.g. 320.5 dpi gives 320500; the Y variant works
			// the same way.
			return (int)(metrics.xdpi * 1000.f);
		}
		catch(Exception e)
		{
			return -1;
		}
	}
	
	public int s3eOsToolsGetYDPI()
	{
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager)AppActivity.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			return (int)(metrics.ydpi * 1000.f);
		}
		catch(Exception e)
		{
			return -1;
		}
	}
	
	public boolean s3eOsToolsStartActivity(String intentName, Map<String, String> intentParams)
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction(intentName);
			// A null map throws here and is caught, giving false.
			for (Entry<String, String> entry : intentParams.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
		    }
			
			// Also false when no activity handles the action, since ActivityNotFoundException is
			// caught.
			AppActivity.getContext().startActivity(intent);
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	public boolean s3eOsToolsIsScreenLocked()
	{
		KeyguardManager myKM = (KeyguardManager) AppActivity.getContext().getSystemService(Context.KEYGUARD_SERVICE);
		if( myKM.inKeyguardRestrictedInputMode())
		{
		    return true;
		} 
		return false;
	}
	
	public void s3eOsToolsShare(String dialogTitle, String subject, String content)
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
	    // No catch here, so a failure to start the chooser reaches the caller.
	    AppActivity.getContext().startActivity(Intent.createChooser(sharingIntent, dialogTitle));
	}
	
	// Expects "<package name>|<store>", where store is "googleplay" or "amazon"
	public void s3eOsToolsOpenRater(String application)
	{
		// Splits on a literal pipe; e.g. "com.example.game|GooglePlay" gives the package and a
		// provider matched case-insensitively. Fewer than two parts does nothing, and extra parts
		// are ignored.
		String msgInfo[] = application.split("\\|");
		if(msgInfo.length<2) return;
        String appPackageName = msgInfo[0];
        String appProvider = msgInfo[1];
        if(appProvider.toLowerCase().contains("googleplay"))
        {
        	String uriNative = "market://details?id=" + appPackageName;
	        String uriHttps = "https://play.google.com/store/apps/details?id=" + appPackageName;
	        
	        try 
	        {
	            // The store app URI is tried first; if no app handles it, the web URL is opened
	            // instead. A provider matching neither branch opens nothing.
	            AppActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriNative)));
	        }
	        catch (ActivityNotFoundException anfe)
	        {
	            AppActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriHttps)));
	        }
        }
        else if(appProvider.toLowerCase().contains("amazon"))
        {
        	String uriNative = "amzn://apps/android?p=" + appPackageName;
	        String uriHttps = "http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName;
	        
	        try 
	        {
	            AppActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriNative)));
	        }
	        catch (ActivityNotFoundException anfe)
	        {
	            AppActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriHttps)));
	        }
        }
	}
}
