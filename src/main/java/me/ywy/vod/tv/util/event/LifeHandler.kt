/*
 * Main-looper Handler that drops all pending messages and callbacks once its lifecycle owner is
 * destroyed.
 */
package me.ywy.vod.tv.util.event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifeHandler(lifecycleOwner: LifecycleOwner, callback: Handler.Callback?) : Handler(Looper.getMainLooper(), callback) {
    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // A null token removes every queued message and callback.
                removeCallbacksAndMessages(null)
            }
        })
    }
}
