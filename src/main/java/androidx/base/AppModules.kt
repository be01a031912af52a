/*
 * Koin modules that resolve together: appModule gives single instances of the config, the
 * repository, the database and its DAOs, and the view models in the other modules get them through
 * constructor injection.
 */
package androidx.base

import me.ywy.vod.tv.data.local.AppDatabase
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** The Koin modules: the app's singles, Home and Search, Site and Detail, Live. */
object AppModules {
    val appModule = module {
        singleOf(::AppConfig)
        singleOf(::SiteRepository)
        // DatabaseHolder.open must have run before the first lookup, since db is lateinit.
        single { DatabaseHolder.instance.db }
        single { get<AppDatabase>().getVodRecordDao() }
        single { get<AppDatabase>().getSearchKeywordDao() }
        singleOf(::SplashViewModel)
    }
    val homeModule = module {
        viewModelOf(::HomeViewModel)
        viewModelOf(::SearchViewModel)
    }
    val siteModule = module {
        viewModelOf(::SiteViewModel)
        viewModelOf(::DetailViewModel)
    }
    val liveModule = module {
        viewModelOf(::LiveViewModel)
    }
}
