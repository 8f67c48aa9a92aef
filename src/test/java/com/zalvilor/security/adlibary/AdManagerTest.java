package com.zalvilor.security.adlibary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.activities.AdStartupActivity;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.zalvilor.android.adsdk.ads.core.RewardVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's Application has initialised AdManager. A splash ad id is added; once an activity
 * starts, its native ad (answered by the stand-in ad network) becomes ready and AdStartupActivity
 * shows it. An interstitial request is answered too.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static final String AD_ID = "YOUR_SPLASH_AD_ID";

    @Test
    public void nativeAdBecomesReadyAndSplashScreenShowsIt() {
        Context app = RuntimeEnvironment.getApplication();
        AdManager ads = AdManager.getInstance();
        ads.addAdId(AD_ID);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.isAdExists(AD_ID));

        // The first started activity brings the app to the foreground, which starts the requests.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdExists(AD_ID));

        Intent intent = new Intent(app, AdStartupActivity.class)
                .putExtra(AdStartupActivity.INTENT_PARAM_ADID, AD_ID);
        AdStartupActivity activity = Robolectric.buildActivity(AdStartupActivity.class, intent).setup().get();
        assertEquals("Stand-in ad", ((TextView) activity.findViewById(R.id.full_ad_title)).getText().toString());
        assertFalse(ads.isAdExists(AD_ID));

        ads.prepareInterstitalAd(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        HkInterstitialAd interstitial = ads.displayInterstialAd(null);
        assertNotNull(interstitial);
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void rewardedVideoLoadedWithoutAListenerIsReadyToShow() {
        RewardVideoManager rewarded = new RewardVideoManager(RuntimeEnvironment.getApplication(), "YOUR_REWARD_AD_ID");
        rewarded.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rewarded.isAdLoaded2());
    }
}
