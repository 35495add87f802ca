/*
 * Connects the native game to the Appodeal ads SDK for interstitial and rewarded video ads.
 * initialize configures and starts the SDK, then registers one rewarded-video callback object; it
 * is kept in a field, so later initialize calls register the same object again. The show methods
 * post to the UI thread, while the cache and readiness methods call the SDK on the caller's
 * thread. When a rewarded video finishes, the callback hops to the GL thread and calls into native
 * code.
 */
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppodealClient
{
    RewardedVideoCallbacks m_RewardedCbk;

    public void initialize(String appKey, boolean bTest)
    {
        final AppActivity activity = AppActivity.getInstance();
        if(bTest)
			Appodeal.getUserSettings(activity);

        Appodeal.disableLocationPermissionCheck();
		Appodeal.setChildDirectedTreatment(true);
        // 131 = rewarded video (128) | interstitial (3)
        Appodeal.initialize(activity, appKey, 131, bTest);

        if(m_RewardedCbk == null) {
            m_RewardedCbk = new RewardedVideoCallbacks() {

                @Override
                public void onRewardedVideoLoaded(boolean b) {
                }

                @Override
                public void onRewardedVideoFailedToLoad() {
                }

                @Override
                public void onRewardedVideoShown() {
                }

                @Override
                public void onRewardedVideoFinished(final double v, final String s) {
                    // Posting to the GL thread lets native code run on the engine's thread rather
                    // than the SDK's callback thread.
                    Cocos2dxHelper.runOnGLThread(new Runnable( ) {
                        public void run( ) {
                            // The reward amount v and name s are not passed on, so native code
                            // always receives 0.0 and null.
                            native_onRewardedVideoFinished(0.0, null);
                        }
                    });
                }

                @Override
                public void onRewardedVideoClosed(boolean b) {
                }
            };
        }
        Appodeal.setRewardedVideoCallbacks(m_RewardedCbk);
    }

    public void showInterstitial()
    {
        final AppActivity activity = AppActivity.getInstance();
        // 3 = interstitial ad type
        activity.runOnUiThread(new Runnable() { public void run() {Appodeal.show(AppActivity.getInstance(), 3);}});
    }

    public void cacheInterstitial() { Appodeal.cache(AppActivity.getInstance(), 3); }

    public boolean isInterstitialReady()
    {
        // Whether an interstitial is cached, asked on the calling thread.
        return Appodeal.isLoaded(3);
    }

    public void showRewarded()
    {
        final AppActivity activity = AppActivity.getInstance();
        // 128 = rewarded video ad type
        activity.runOnUiThread(new Runnable() { public void run() {Appodeal.show(AppActivity.getInstance(), 128);}});
    }

	public void cacheRewarded() { Appodeal.cache(AppActivity.getInstance(), 128); }

	public boolean isRewardedReady()
    {
        return Appodeal.isLoaded(128);
    }

    public native void native_onRewardedVideoFinished(double v, String s);
}
