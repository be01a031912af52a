package androidx.base

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A watch-history record: id, site key, vod id, vod name, episode index, last played time. */
@Entity(tableName = "p71", indices = [Index(value = ["site", "vodId"], unique = true)])
data class VodRecord(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "a") val id: Int = 0,
    @ColumnInfo(name = "site") val siteKey: String,
    @ColumnInfo(name = "vodId") val vodId: String,
    @ColumnInfo(name = "name") val vodName: String,
    @ColumnInfo(name = "episode") val episode: Int = 0,
    @ColumnInfo(name = "time") val time: Long = System.currentTimeMillis()
)
