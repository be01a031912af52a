package androidx.base

import androidx.core.scraper.Spider
import kotlinx.coroutines.CoroutineScope

/** Resolves an episode through its site's Spider (playerUrl, fetch, player) into a PlayerContent; null when that fails. */
class PlayerContentLoader(private val repository: SiteRepository, private val site: Site, private val flag: Flag?, private val episode: Episode, @Suppress("UNUSED_PARAMETER") completion: Any?) :
    suspend (CoroutineScope) -> PlayerContent? {
    override suspend fun invoke(scope: CoroutineScope): PlayerContent? = runCatching {
        PlayerContent.parse(repository.load(site, { it.playerUrl(flag?.name, episode.url) }, Spider::player), episode, flag?.name ?: "")
    }.getOrNull()
}
