/*
 * Splash screen that starts the view model, then runs a fade-in and fade-out animation on the
 * splash view after preparation. The binding is lazy, so the layout is inflated and shown only
 * when the animation block first reads it.
 */
package me.ywy.vod.tv.ui.splash

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.base.SplashAnimatorListener
import androidx.base.SplashViewModel
import androidx.base.launch
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job

class SplashActivity : AppCompatActivity() {
    private val binding by lazy(ActivityBindingInflater(this))

    /**
     * SYNCHRONIZED lets only one thread run the Koin lookup, so every access returns the same
     * instance.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED, SplashServiceLookup(this, null, null))

    private val jobs = mutableListOf<Job>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            viewModel.start(this@SplashActivity)
        }
        // Fade the splash in and out once preparation has finished
        lifecycleScope.launch({ viewModel.prepare() }, null, null) {
            // The timing adds up to 2400 ms: an 800 ms fade-in, an 800 ms pause from the start
            // delay, then an 800 ms fade-out.
            val showAnimator = ObjectAnimator.ofFloat(binding.splash, View.ALPHA, 0f, 1f).setDuration(800)
            val hideAnimator = ObjectAnimator.ofFloat(binding.splash, View.ALPHA, 1f, 0f).setDuration(800)
            hideAnimator.startDelay = 800
            val set = AnimatorSet()
            // The hide animator's start delay counts only after the show animator ends, because
            // the set plays them sequentially.
            set.playSequentially(showAnimator, hideAnimator)
            set.addListener(SplashAnimatorListener(this@SplashActivity))
            set.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        jobs.forEach { it.cancel() }
    }
}
