/*
 * Translates an error code reported by a mediated platform into the SDK's own codes, using a
 * separate switch table chosen by platform id. An unknown platform id returns the code unchanged,
 * while an unlisted code on a known platform becomes 9999. The ADX id reuses the same table as the
 * ADMOB id.
 */
package com.zalvilor.android.adsdk.ads.core;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;

/**
 * Maps the error codes of the mediated ad platforms to the SDK's own error codes.
 */
public class ErrorCodeUtils {

	/**
	 * For example, (100007, BATMOBI.id) gives 3, and an id matching no branch, say 42 with code 5,
	 * gives 5 back unchanged.
	 */
	public static int convertErrorCode(int errorCode, int platformId) {
		int newCode = errorCode;
		if (platformId == HawkAdPlatform.PlatForms.MOPUB.id) {
			newCode = convertMopubErrorCode(errorCode);
		}else if (platformId == HawkAdPlatform.PlatForms.FACEBOOK.id) {
			newCode = convertFacebookErrorCode(errorCode);
		}else if (platformId == HawkAdPlatform.PlatForms.ADMOB.id) {
			newCode = convertAdmobErrorCode(errorCode);
		}else if (platformId == HawkAdPlatform.PlatForms.BAIDU.id) {
			newCode = convertBaiduErrorCode(errorCode);
		}else if (platformId == HawkAdPlatform.PlatForms.ADX.id) {
			newCode = convertAdmobErrorCode(errorCode);
		}else if (platformId == HawkAdPlatform.PlatForms.FLURRY.id) {
			newCode = convertFlurryErrorCode(errorCode);
		}else if (platformId == HawkAdPlatform.PlatForms.BATMOBI.id) {
			newCode = convertBatmobiErrorCode(errorCode);
		}
		return newCode;
	}

	/**
	 * Several source codes share one target, so 100002 and 100007 both give 3; unlisted values
	 * such as 100005 give 9999.
	 */
	private static int convertBatmobiErrorCode(int errorCode) {
		int newCode;
		switch (errorCode) {
		case 100001:
			newCode = 2;
			break;
		case 100002:
		case 100007:
			newCode = 3;
			break;
		case 100003:
		case 100004:
			newCode = 1;
			break;
		case 100006:
			newCode = 0;
			break;
		case 100008:
			newCode = 11;
			break;
		case 100009:
			newCode = 1002;
			break;
		default:
			newCode = 9999;
			break;
		}
		return newCode;

	}

	/**
	 * Codes 2, 3, 4 and 20 collapse to 1, and 17, 18, 19 and 21 collapse to 0.
	 */
	private static int convertFlurryErrorCode(int errorCode) {
		int newCode;
		switch (errorCode) {
		case 1:
			newCode = 2;
			break;
		case 2:
		case 3:
		case 4:
		case 20:
			newCode = 1;
			break;
		case 17:
		case 18:
		case 19:
		case 21:
			newCode = 0;
			break;
		default:
			newCode = 9999;
			break;
		}
		return newCode;
	}

	/**
	 * Codes 0 to 3 map to themselves and anything else gives 9999, so 5 becomes 9999.
	 */
	private static int convertAdmobErrorCode(int errorCode) {
		int newCode;
		switch (errorCode) {
		case 0:
			newCode = 0;
			break;
		case 1:
			newCode = 1;
			break;
		case 2:
			newCode = 2;
			break;
		case 3:
			newCode = 3;
			break;
		default:
			newCode = 9999;
			break;
		}
		return newCode;

	}

	/**
	 * 1002 passes through unchanged, while 1000, 1001, 2000 and 2001 map to 2, 3, 1 and 0.
	 */
	private static int convertFacebookErrorCode(int errorCode) {
		int newCode;
		switch (errorCode) {
		case 1000:
			newCode = 2;
			break;
		case 1001:
			newCode = 3;
			break;
		case 1002:
			newCode = 1002;
			break;
		case 2000:
			newCode = 1;
			break;
		case 2001:
			newCode = 0;
			break;
		default:
			newCode = 9999;
			break;
		}
		return newCode;

	}

	/**
	 * Most listed codes map to 3 or 2; only 3 gives 1 and only 7 gives 0, and 15 gives 9999.
	 */
	private static int convertMopubErrorCode(int errorCode) {
		int newCode;
		switch (errorCode) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 12:
		case 13:
		case 14:
			newCode = 3;
			break;
		case 3:
			newCode = 1;
			break;
		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
			newCode = 2;
			break;
		case 7:
			newCode = 0;
			break;
		default:
			newCode = 9999;
			break;
		}
		return newCode;

	}

	/**
	 * Matches the table above, except that 3000 also maps to 2.
	 */
	private static int convertBaiduErrorCode(int errorCode) {
		int newCode;
		switch (errorCode) {
		case 1000:
		case 3000:
			newCode = 2;
			break;
		case 1001:
			newCode = 3;
			break;
		case 1002:
			newCode = 1002;
			break;
		case 2000:
			newCode = 1;
			break;
		case 2001:
			newCode = 0;
			break;
		default:
			newCode = 9999;
			break;
		}
		return newCode;

	}

}
