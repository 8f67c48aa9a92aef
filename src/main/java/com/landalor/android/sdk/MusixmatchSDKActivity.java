package com.landalor.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Redirect target for the captcha flow. It passes the incoming data URL to validateCaptcha and
 * finishes at once, without setting any content view.
 */
public class MusixmatchSDKActivity extends Activity {

	/**Builds the scheme of this app's redirect URL, "mxmsdk.{package}", or "mxm" without a context.
	 */
	public static String buildSdkKey(Context context) {
		// For example, package "com.example.app" gives "mxmsdk.com.example.app". setup() passes
		// this value to CaptchaUtils.setScheme.
		return context == null ? "mxm" : "mxmsdk." + context.getPackageName();
	}
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("[MusixmatchSDK]","[MusixmatchSDKActivity] - " + getIntent().getDataString());
		
		MusixmatchSDK.validateCaptcha(this, getIntent().getDataString());
		
		finish();
	}

}
