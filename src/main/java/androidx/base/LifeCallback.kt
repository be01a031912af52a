/*
 * Each message runs a single fragment transaction, so every page created stays alive in cacheMap
 * and a site switch only changes visibility.
 */
package androidx.base

import android.os.Handler
import android.os.Message
import me.ywy.vod.tv.ui.site.SiteActivity

/** Message 100 (arg1 = position): shows that site's page, created once and cached, and hides the others. */
class LifeCallback(private val activity: SiteActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 100) return false
        // An out-of-range position is consumed and changes nothing.
        val site = activity.viewModel.getSites().getOrNull(msg.arg1) ?: return true
        val transaction = activity.supportFragmentManager.beginTransaction()
        val fragment = activity.cacheMap[site] ?: SiteFragment.newInstance(site).also {
            activity.cacheMap[site] = it
            transaction.add(activity.binding.siteContainer.id, it)
        }
        activity.cacheMap.values.forEach { if (it === fragment) transaction.show(it) else transaction.hide(it) }
        // Lets the switch commit even after the activity state is saved; that switch is lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss()
        return true
    }
}
