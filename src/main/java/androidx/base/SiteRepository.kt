package androidx.base

import android.content.Context
import androidx.core.scraper.Spider

/** The config's sites by key, and one initialised Spider per site. */
class SiteRepository(private val context: Context, private val appConfig: AppConfig) {
    private val spiders = HashMap<String, Spider>()

    fun getSite(key: String): Site? = appConfig.config.sites.firstOrNull { it.key == key }

    @Synchronized
    fun getSpider(site: Site): Spider = spiders.getOrPut(site.key) {
        (Class.forName(site.api).newInstance() as Spider).apply { init(context) }
    }
}
