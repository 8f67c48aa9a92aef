/*
 * Drives a captcha prompt through broadcasts. sendNotificationRequest broadcasts a send action,
 * and onReceive answers it by posting a notification whose tap and dismiss intents come back here
 * as open and canceled actions. A static flag records whether a prompt is outstanding: it is set
 * when the notification is shown and cleared when the user opens the captcha page or dismisses the
 * notification. isCaptchaPending exposes that flag to the SDK's token handling.
 */
package com.landalor.android.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.landalor.android.core.captcha.CaptchaUtils;
import com.landalor.android.core.util.LogHelper;

public class CaptchaReceiver extends BroadcastReceiver {

	/**
	 * Static, so every receiver instance and the SDK read the same value.
	 */
	private static boolean captchaPending = false;
	
	protected static void sendNotificationRequest(Context context) {
		if(context != null)
		context.sendBroadcast(new Intent("com.landalor.android.sdk.CaptchaReceiver.ACTION_SEND_NOTIFICATION"));
	}
	
	/**
	 * Any failure is logged and swallowed, so the broadcast never fails. Negative ids are posted
	 * as 0, and without an action the content intent wraps an empty Intent.
	 */
	private static void showNotification(Context ctx, int id, String ticker, String content, Intent action, Intent deleteAction) {
		try {
			int notifyID = id;
			int icon = R.drawable.ic_captcha;

			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, action != null ? action : new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);

			mBuilder.setContentIntent(pi)
					.setSmallIcon(icon)
					.setTicker(ticker)
					.setWhen(when)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)
					.setContentTitle(ticker)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
					.setContentText(content).build();
			if (deleteAction != null) {
				mBuilder.setDeleteIntent(PendingIntent.getBroadcast(ctx, 0, deleteAction, 0));
			}

			notificationManager.notify(notifyID < 0 ? 0 : notifyID, mBuilder.build());

		} catch (Exception e) {
			LogHelper.error("com.landalor.android.sdk.CaptchaReceiver", "generateNotification", e);
		}

	}

	protected static boolean isCaptchaPending() {
		return captchaPending;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null) {

			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {

				if (action.equals("com.landalor.android.sdk.CaptchaReceiver.ACTION_OPEN_CAPTCHA")) {
					try {
						CaptchaUtils.openCaptchaPage(context);
					} catch (Exception e) {
						Log.e("[MusixmatchSDK]", " there is no browser installed");
						e.printStackTrace();
					}
					// Cleared even when opening the page throws, so a failed open does not leave
					// the prompt marked pending.
					captchaPending = false;

				} else if (action.equals("com.landalor.android.sdk.CaptchaReceiver.ACTION_NOTIFICATION_CANCELED")) {
					captchaPending = false;
				} else if (action.equals("com.landalor.android.sdk.CaptchaReceiver.ACTION_SEND_NOTIFICATION")) {
					
					Intent openCaptcha = new Intent("com.landalor.android.sdk.CaptchaReceiver.ACTION_OPEN_CAPTCHA");
					Intent cancelIntent = new Intent("com.landalor.android.sdk.CaptchaReceiver.ACTION_NOTIFICATION_CANCELED");

					// The fixed id 1 makes a repeated request replace the existing notification
					// instead of adding another.
					showNotification(context, 1, context.getString(R.string.notification_verify_captcha_title),
							context.getString(R.string.notification_verify_captcha_message), openCaptcha, cancelIntent);

					captchaPending = true;
					
				}

			}
		}
	}
}
