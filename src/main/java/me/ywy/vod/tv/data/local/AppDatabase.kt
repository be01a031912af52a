package me.ywy.vod.tv.data.local

import androidx.base.m71
import androidx.base.n71
import androidx.base.p71
import androidx.base.q71
import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing these entities requires raising version and supplying a Room migration.
 */
@Database(entities = [p71::class, m71::class], version = 2)
abstract class AppDatabase : RoomDatabase(){
    abstract fun getFirstDao(): n71

    abstract fun getSecondDao(): q71
}
