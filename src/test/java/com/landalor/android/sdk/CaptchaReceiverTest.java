/*
 * Runs the captcha flow end to end in one Robolectric test, draining the main looper after each
 * step that queues work before checking its result. The steps share CaptchaReceiver's static
 * pending flag, which a request sets and both dismissing and tapping clear, so the second request
 * starts from no pending captcha.
 */
package com.landalor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyrero.music5.controllers.LyricsMusixMatchController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lyrics SDK, set up as the app's lyrics controller sets it up, asks for a captcha: the
 * receiver shows its notification; dismissing it ends the wait, tapping it opens the captcha page.
 * The captcha link back to the app starts MusixmatchSDKActivity, which closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaReceiverTest {

    @Test
    public void captchaNotificationOpensTheCaptchaPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusixmatchSDK.init(app, LyricsMusixMatchController.MUSIXMATCH_APP_ID, LyricsMusixMatchController.MUSIXMATCH_APP_SECRET);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        CaptchaReceiver.sendNotificationRequest(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's shadow looks the notification up by id 1 with no tag and gives null if
        // none was posted, so a wrong id fails on the next line.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.notification_verify_captcha_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(CaptchaReceiver.isCaptchaPending());
        // Firing the delete intent acts as a swipe-away; the looper is drained again before the
        // flag is checked.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CaptchaReceiver.isCaptchaPending());

        CaptchaReceiver.sendNotificationRequest(app);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(notifications).getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the earliest start recorded by the shadow application, here the one fired by the
        // content intent.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://captcha.example/captcha.html?callback_url=" + MusixmatchSDKActivity.buildSdkKey(app) + "://",
                page.getDataString());
        assertFalse(CaptchaReceiver.isCaptchaPending());

        // The BROWSABLE category matches what a browser adds to a link, so resolveActivity checks
        // the same manifest filter a real link back would hit.
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("mxm://captcha?response=abc"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MusixmatchSDKActivity.class.getName(),
                app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Activity callback = Robolectric.buildActivity(MusixmatchSDKActivity.class, answer).setup().get();
        assertTrue(callback.isFinishing());
    }
}
