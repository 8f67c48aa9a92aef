/*
 * Shows a native ad full-screen at startup and then moves on to LibraryActivity. onCreate reads
 * the ad id from the intent, builds the ad view, and starts a Timer. The timer's background ticks
 * are posted to StartupAdHandler on the UI thread, which counts a ProgressBar down from 100. When
 * the bar reaches 0, or the user taps it during the countdown or presses the up button,
 * finishActivity cancels the timer, opens LibraryActivity and finishes. The ad manager's
 * shouldReplace check, keyed by the ad's hash code, can finish the screen on resume or stop the
 * automatic finish.
 */
package com.cyrero.music5.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyrero.music5.R;
import com.zalvilor.security.adlibary.AdContainer;
import com.zalvilor.security.adlibary.AdManager;
import com.zalvilor.security.adlibary.AdViewManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdStartupActivity extends BaseActivity {
    private static String TAG = "adlibrary_AdStartupActivity";

    public static String INTENT_PARAM_ADID = "AD_ID";
    /**
     * Static, so the id read in initData is shared by every instance and remains after this one is
     * destroyed.
     */
    private static String mAdId = null;

    private Timer timer;
    private Handler handler;
    private ProgressBar mProgress;

    /**
     * Hash code of the displayed ad object; it stays 0 when no ad could be shown.
     */
    private int hashCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_ad_activity);

        // initData must run before initView, because initView reads mAdId.
        initData();
        initView();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("");
            actionBar.setElevation(0);
        }

        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        // The bar starts full and the handler counts it down; 100 is both the starting value and
        // the value the click listener treats as "countdown not started yet".
        mProgress.setProgress(100);
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only ends the screen once at least one tick has lowered the bar below 100.
                int progressValue = mProgress.getProgress();
                if (progressValue != 100 && progressValue < 100) {
                    finishActivity();
                }
            }
        });
        //The total  of display Time
        final int totalTimes = 5000;
        //The time to start the timer
        final int startTimeOfTimer = 0;

        final int peroidOfTimer = 100;
        // Per-tick decrement: 10000 / 5000 = 2, so with a 100 ms period the bar goes from 100 to 0
        // in 50 ticks, about 5000 ms, which matches totalTimes.
        final int detlaPercentTime = 10000 / totalTimes;

        // The handler is created here on the UI thread, so messages sent from the Timer's
        // background thread are handled on the UI thread, where the ProgressBar may be changed.
        handler = new StartupAdHandler(this, mProgress, detlaPercentTime);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, startTimeOfTimer, peroidOfTimer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case falls through into default, which only breaks; every item is reported as
        // handled by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity();
            default:
                break;
        }
        return true;
    }

    /**
     * Because super is not called, the back key does nothing while the ad is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the ad manager reports shouldReplace for the current ad on return to this screen,
        // the screen is left immediately.
        if (AdManager.getInstance().shouldReplace(hashCode)) {
            finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no message is posted for a destroyed activity, then clears the ad
        // manager's click mark.
        if (timer != null) {
            timer.cancel();
        }
        AdManager.getInstance().clearClickMark();
    }

    protected void initData() {
        mAdId = getIntent().getStringExtra(INTENT_PARAM_ADID);
    }

    protected void initView() {
        FrameLayout mAdContent = (FrameLayout) findViewById(R.id.viewGroupAd);
        AdContainer adContainer = AdManager.getInstance().displayHKNativeAd(mAdId);
        // With no ad in the container the screen is left at once, and hashCode stays 0.
        if (adContainer.ad == null) {
            Map<String, String> map = new HashMap<>();
            map.put("AdStartupActivity_java", "108");
            finishActivity();
            return;
        }
        // Stored for the shouldReplace checks in onResume and finishActivityAutoMatically.
        hashCode = adContainer.ad.getAd().hashCode();
        // The three layouts are handed to the ad view builder; the overrides make the whole
        // background clickable, turn off button-only clicks and ignore funnel events.
        AdViewManager adViewManager = new AdViewManager(this, R.layout.startup_activity_ad_install,
            R.layout.startup_activity_ad_content, R.layout.startup_activity_ad_facebook) {
            @Override
            public boolean isFbBgClicable() {
                return true;
            }

            @Override
            public boolean isFbAdOnlyBtnClickable() {
                return false;
            }

            @Override
            public void funnelEvent(int mGateType, int mAdPosition, int adType) {
            }
        };

        View adView = adViewManager.addAdView(adContainer);
        // A null view from addAdView also leaves the screen at once.
        if (adView == null) {
            finishActivity();
            return;
        }
        mAdContent.addView(adView);
    }

    /**
     * Timer-driven exit. When shouldReplace is true it returns, the bar stays at 0, and every
     * later tick calls this method again.
     */
    private void finishActivityAutoMatically() {
        if (AdManager.getInstance().shouldReplace(hashCode)) {
            return;
        }
        finishActivity();
    }

    /**
     * Static nested class holding only weak references, so queued messages do not keep the
     * activity or the bar from being collected.
     */
    private static class StartupAdHandler extends Handler {

        private int detlaPercentTime = 0;

        WeakReference<AdStartupActivity> activityWeekReference;

        WeakReference<ProgressBar> progressBarWeekReference;

        public StartupAdHandler(AdStartupActivity act, ProgressBar progressBar, int deltaTime) {
            activityWeekReference = new WeakReference<>(act);
            progressBarWeekReference = new WeakReference<>(progressBar);
            detlaPercentTime = deltaTime;
            // Clamped to at least 1 so the bar always moves toward 0; for example, a totalTimes
            // above 10000 would give 0 through integer division.
            if (detlaPercentTime < 1) {
                detlaPercentTime = 1;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressBar progressBar = progressBarWeekReference.get();
            if (null != progressBar) {
                int progressValue = progressBar.getProgress();
                // Starting from 100 with a step of 2, the bar lands exactly on 0; the tick after
                // that takes the else branch and tries to exit.
                if (progressValue > 0) {
                    progressBar.setProgress(progressValue - detlaPercentTime);
                } else {
                    // If the activity has already been collected, the tick is dropped.
                    AdStartupActivity actProxy = activityWeekReference.get();
                    if (null != actProxy) {
                        actProxy.finishActivityAutoMatically();
                    }
                }
            }
        }
    }

    public void finishActivity() {
        // initView may finish before the timer has been created
        if (timer != null) {
            timer.cancel();
        }
        //Jump to a new activity
        Intent intent = new Intent(this, LibraryActivity.class);
        // LibraryActivity is started before finish so that it replaces this screen.
        startActivity(intent);
        finish();
    }
}
