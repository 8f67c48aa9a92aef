/* Stand-in for the Crashlytics kit (com.crashlytics.android, not served here): only handed to
   Fabric.with, which logs it. */
package com.crashlytics.android;

public class Crashlytics {
}
