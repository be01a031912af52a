package androidx.base

import me.ywy.vod.tv.data.local.AppDatabase
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** The Koin modules: a_3 the app's singles, b_3 Home and Search, c_3 Site and Detail, d_2 Live. */
object jb1 {
    val a_3 = module {
        singleOf(::AppConfig)
        singleOf(::SiteRepository)
        single { mh1.a.db }
        single { get<AppDatabase>().getFirstDao() }
        single { get<AppDatabase>().getSecondDao() }
        singleOf(::SplashViewModel)
    }
    val b_3 = module {
        viewModelOf(::ue1)
        viewModelOf(::pf1)
    }
    val c_3 = module {
        viewModelOf(::SiteViewModel)
        viewModelOf(::DetailViewModel)
    }
    val d_2 = module {
        viewModelOf(::ze1)
    }
}
