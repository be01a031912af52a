/*
 * One shared holder for the Room database file vod.db; open must precede any read of db.
 */
package androidx.base

import android.content.Context
import androidx.room.Room
import me.ywy.vod.tv.data.local.AppDatabase

/** Opens and closes the app's Room database. */
class DatabaseHolder private constructor() {
    lateinit var db: AppDatabase

    fun open(context: Context) {
        // A schema version change without a migration wipes the data, and main-thread queries are
        // allowed.
        db = Room.databaseBuilder(context, AppDatabase::class.java, "vod.db")
            .fallbackToDestructiveMigration().allowMainThreadQueries().build()
    }

    fun close() = db.close()

    companion object {
        val instance = DatabaseHolder()
    }
}
