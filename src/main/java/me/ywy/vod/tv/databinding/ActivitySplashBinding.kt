/*
 * Inflates the splash layout with no parent and exposes its single splash view, looked up once at
 * construction, for the splash screen's code to use.
 */
package me.ywy.vod.tv.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import me.ywy.vod.tv.R

/** The binding of activity_splash.xml. */
class ActivitySplashBinding(root: View) : ViewDataBinding(root) {
    val splash: View = root.findViewById(R.id.splash)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
