/*
 * Full-screen activity that shows above the keyguard and joins three controllers to sections of
 * its layout: music controls, a clock, and a swipe-to-dismiss handler on the root view. Every
 * touch the activity receives is passed to the swipe handler. onStart refreshes the music panel,
 * and onDestroy detaches the music and time controllers so their broadcast receivers and progress
 * polling stop. The settings button opens SettingsActivity and closes this screen. Each creation
 * sends a LockScreenShow analytics event.
 */
package com.cyrero.music5.lock_protect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyrero.music5.R;
import com.cyrero.music5.analytics.event.LockScreenShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.gui.activities.SettingsActivity;
import com.cyrero.music5.lock_protect.controller.ChargeWindowController;
import com.cyrero.music5.lock_protect.controller.MusicPartController;
import com.cyrero.music5.lock_protect.controller.TimeController;

public class MusicLockShowerActivity extends Activity {
    private TimeController mTimeController;
    private MusicPartController mMusicPartController;
    private ChargeWindowController mRootViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverLock();
        setContentView(R.layout.activity_screen_lock);

        mMusicPartController = new MusicPartController();
        mMusicPartController.attach(this, findViewById(R.id.music_part));

        // A null mask means drags only move the root view; ChargeWindowController then skips the
        // alpha fade.
        mRootViewController = new ChargeWindowController(findViewById(R.id.root_view), null);
        mTimeController = new TimeController();
        mTimeController.attach(this, findViewById(R.id.time_part));
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicLockShowerActivity.this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                MusicLockShowerActivity.this.startActivity(intent);
                // Finishing here means the lock screen is not left behind the settings screen.
                MusicLockShowerActivity.this.finish();
            }
        });
        LockScreenShow lockScreenShow = AnaltyticsImpl.getEvent(LockScreenShow.class);
        lockScreenShow.sendEvent();
    }

    /**
     * FLAG_SHOW_WHEN_LOCKED lets this window appear on top of the keyguard.
     */
    private void showOverLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controller only watches the event; the return value still comes from super, so its
        // handling does not consume touches.
        mRootViewController.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so track info, play button and progress
        // catch up with the player.
        mMusicPartController.refreshUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMusicPartController.detach();
        mTimeController.detach();
    }
}
