/*
 * A single shared instance serves as the Application's lifecycle callbacks: onActivityStarted
 * appends an activity to activities and onActivityStopped removes it, so the list holds the
 * started activities in start order. The list fills only after instance is registered with the
 * Application.
 */
package androidx.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Keeps the started activities, and starts an activity with extras. */
class ActivityHelper private constructor() : Application.ActivityLifecycleCallbacks {
    val activities = mutableListOf<Activity>()

    fun start(ctx: Context, cls: Class<*>, extras: Bundle?) {
        val intent = Intent(ctx, cls)
        extras?.let { intent.putExtras(it) }
        // startActivity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context opens the screen in its own task.
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    override fun onActivityStarted(activity: Activity) {
        activities.add(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        val instance = ActivityHelper()
    }
}
