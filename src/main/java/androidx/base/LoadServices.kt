/*
 * Extension helpers over LoadSir. loadService registers the target view on first use, and the show
 * functions switch that view to the loading or empty callback.
 */
package androidx.base

import android.view.View
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

fun loadService(target: () -> View): Lazy<LoadService<*>> = lazy { LoadSir.getDefault().register(target()) }

fun LoadService<*>.showLoading() {
    showCallback(LoadingCallback::class.java)
}

fun LoadService<*>.showEmpty() {
    showCallback(EmptyCallback::class.java)
}

fun LoadService<*>.showSuccess() {
    showSuccess()
}
