package androidx.base

import android.content.Context
import androidx.room.Room
import me.ywy.vod.tv.data.local.AppDatabase

/** Opens (c) and closes (b) the app's Room database. */
class mh1 private constructor() {
    lateinit var db: AppDatabase

    fun c(context: Context) {
        db = Room.databaseBuilder(context, AppDatabase::class.java, "vod.db")
            .fallbackToDestructiveMigration().allowMainThreadQueries().build()
    }

    fun b() = db.close()

    companion object {
        val a = mh1()
    }
}
