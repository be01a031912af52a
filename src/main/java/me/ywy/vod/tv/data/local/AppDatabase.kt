/*
 * Room database holding playback records and search keywords at schema version 2, exposing one DAO
 * for each entity table.
 */
package me.ywy.vod.tv.data.local

import androidx.base.SearchKeyword
import androidx.base.VodRecordDao
import androidx.base.VodRecord
import androidx.base.SearchKeywordDao
import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [VodRecord::class, SearchKeyword::class], version = 2)
abstract class AppDatabase : RoomDatabase(){
    abstract fun getVodRecordDao(): VodRecordDao

    abstract fun getSearchKeywordDao(): SearchKeywordDao
}
