/*
 * Fetches SplashViewModel from the root scope of the component's Koin instance, passing the
 * optional qualifier and parameters, and can serve directly as a lazy initializer.
 */
package me.ywy.vod.tv.ui.splash

import android.content.ComponentCallbacks
import androidx.base.SplashViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class SplashServiceLookup(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> SplashViewModel {
    override fun invoke(): SplashViewModel = callbacks.getKoin().scopeRegistry.rootScope.get(SplashViewModel::class, qualifier, parameters)
}
