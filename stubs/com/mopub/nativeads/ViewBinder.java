/* Stand-in for the MoPub SDK's ViewBinder (not served here): the ids of the views a MoPub native
   ad is drawn into. The app makes none; it only hands them on. */
package com.mopub.nativeads;

public class ViewBinder {
}
