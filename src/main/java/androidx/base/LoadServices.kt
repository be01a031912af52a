package androidx.base

import android.view.View
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

fun loadService(target: () -> View): Lazy<LoadService<*>> = lazy { LoadSir.getDefault().register(target()) }

fun LoadService<*>.showLoading() {
    showCallback(af1::class.java)
}

fun LoadService<*>.showEmpty() {
    showCallback(cf1::class.java)
}

fun LoadService<*>.showSuccess() {
    showSuccess()
}
