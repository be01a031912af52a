package androidx.base

import androidx.core.scraper.SiteRequest
import androidx.core.scraper.Spider
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The site browser: the config's sites, and one page of a site fetched and parsed by its Spider. */
class SiteViewModel(private val appConfig: AppConfig, private val siteRepository: SiteRepository) : ViewModel() {
    fun getSites(): List<Site> = appConfig.config.sites

    /** SiteRepository.load on IO. */
    suspend fun load(site: Site, request: (Spider) -> SiteRequest, parse: (Spider, String, String) -> String): String =
        withContext(Dispatchers.IO) { siteRepository.load(site, request, parse) }
}
