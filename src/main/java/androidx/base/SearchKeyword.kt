package androidx.base

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A searched keyword and when it was last searched. */
@Entity(tableName = "m71")
data class SearchKeyword(
    @PrimaryKey @ColumnInfo(name = "keyword") val keyword: String,
    @ColumnInfo(name = "time") val time: Long = System.currentTimeMillis()
)
