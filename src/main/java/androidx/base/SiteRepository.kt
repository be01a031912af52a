package androidx.base

import android.content.Context
import androidx.core.scraper.SiteRequest
import androidx.core.scraper.Spider

/** The config's sites by key, and one initialised Spider per site. */
class SiteRepository(private val context: Context, private val appConfig: AppConfig) {
    private val spiders = HashMap<String, Spider>()

    fun getSite(key: String): Site? = appConfig.config.sites.firstOrNull { it.key == key }

    @Synchronized
    fun getSpider(site: Site): Spider = spiders.getOrPut(site.key) {
        (Class.forName(site.api).newInstance() as Spider).apply { init(context) }
    }

    /** The site's Spider gives the request, fetches it, and [parse] (home, category, detail, ...) turns the page into JSON. */
    fun load(site: Site, request: (Spider) -> SiteRequest, parse: (Spider, String, String) -> String): String {
        val spider = getSpider(site)
        val req = request(spider)
        return parse(spider, req.url, spider.fetch(req))
    }

    /** The videos the site's Spider finds for [keyword]. */
    fun search(site: Site, keyword: String) = VodInfo.parseList(load(site, { it.searchUrl(keyword) }, Spider::search), site)
}
