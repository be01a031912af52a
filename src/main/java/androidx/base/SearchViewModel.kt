package androidx.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** The search view model: results gives each searched site's batch of videos, without replay. */
class SearchViewModel(private val appConfig: AppConfig, private val siteRepository: SiteRepository, private val keywords: SearchKeywordDao) :
    ViewModel() {
    val results = MutableSharedFlow<List<VodInfo>>()

    /** Stores the keyword and searches every searchable site at once; a site whose Spider throws gives no batch. */
    suspend fun search(keyword: String) = coroutineScope {
        keywords.save(SearchKeyword(keyword))
        for (site in appConfig.config.sites.filter { it.searchable }) launch {
            runCatching { siteRepository.search(site, keyword) }.onSuccess { results.emit(it) }
        }
    }

    /** The latest stored keywords that contain the text (an empty text: the latest ones). */
    fun suggest(keyword: String) = keywords.search(keyword, 10).map { it.keyword }
}
