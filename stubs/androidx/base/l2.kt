// Stand-in for an outside component that Home configures with hidden strings: it only keeps what it was given.
package androidx.base

import android.app.Activity
import android.app.Application

class l2 private constructor() {
    var app: Application? = null
    var config: String? = null

    fun a(app: Application, act: Activity, json: String) {
        this.app = app
        config = json
    }

    companion object {
        private val instance = l2()

        @JvmStatic
        fun b() = instance
    }
}
