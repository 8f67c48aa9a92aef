/* Stand-in for the ad library's AppLifecycleListenerScheduler (not in the first commit): the ad
   scheduler that follows the app's activities. The app is in the background while none of its
   activities is started; the first start resumes the ad requests and the last stop drops them. */
package com.zalvilor.security.adlibary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppLifecycleListenerScheduler extends ImplAdScheduler implements Application.ActivityLifecycleCallbacks {

    private volatile int mStartedCount = 0;

    public AppLifecycleListenerScheduler(AdManager.AdActivityEventListener listener, Application app) {
        super(listener);
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public boolean isInBackground() {
        return mStartedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            resumeFromBackground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0) {
            changeToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
