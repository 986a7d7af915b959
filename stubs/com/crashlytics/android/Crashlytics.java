/*
 * Stand-in for Crashlytics (com.crashlytics.android), which is not served: a crash-reporting
 * service. It reports nowhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
