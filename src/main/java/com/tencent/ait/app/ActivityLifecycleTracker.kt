/*
 * Points ConfigHolder.currentActivity at the activity that was last resumed and clears it on
 * pause, but only once this is registered as the Application's lifecycle callbacks.
 */
package com.tencent.ait.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calradex.arch.config.ConfigHolder

/**
 * Keeps [ConfigHolder.currentActivity] on the activity in front.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        ConfigHolder.currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check leaves the field alone when another activity has already been resumed
        // and set, so a late pause never clears the newer one.
        if (ConfigHolder.currentActivity === activity) {
            ConfigHolder.currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
