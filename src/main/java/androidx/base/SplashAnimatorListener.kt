package androidx.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import me.ywy.vod.tv.ui.home.HomeActivity

/** When the splash fade ends, opens Home and finishes the splash. */
class SplashAnimatorListener(private val activity: Activity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        ActivityHelper.instance.start(activity, HomeActivity::class.java, null)
        activity.finish()
    }
}
