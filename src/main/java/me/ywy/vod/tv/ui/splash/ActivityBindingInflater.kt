/*
 * Builds the splash screen's view binding on demand by calling the generated binding class's
 * static inflate(LayoutInflater) through reflection, sets its root as the activity's content view
 * and returns it, serving as a lazy initializer.
 */
package me.ywy.vod.tv.ui.splash

import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.databinding.ViewDataBinding
import me.ywy.vod.tv.databinding.ActivitySplashBinding

internal class ActivityBindingInflater(private val activity: ComponentActivity) : () -> ActivitySplashBinding {

    override fun invoke(): ActivitySplashBinding {
        val layoutInflater = activity.layoutInflater
        // getMethod throws NoSuchMethodException if inflate(LayoutInflater) is absent, and invoke
        // takes a null receiver because inflate is static.
        val binding = ActivitySplashBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySplashBinding
        activity.setContentView(binding.root)
        val target: Any = activity
        if (target is ViewDataBinding) {
            target.lifecycleOwner = activity
        }
        return binding
    }
}
