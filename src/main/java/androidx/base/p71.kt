package androidx.base

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A watch-history record: a id, b site key, c vod id, d vod name, e episode index, f last played time. */
@Entity(indices = [Index(value = ["site", "vodId"], unique = true)])
data class p71(
    @PrimaryKey(autoGenerate = true) val a: Int = 0,
    @ColumnInfo(name = "site") val b: String,
    @ColumnInfo(name = "vodId") val c: String,
    @ColumnInfo(name = "name") val d: String,
    @ColumnInfo(name = "episode") val e: Int = 0,
    @ColumnInfo(name = "time") val f: Long = System.currentTimeMillis()
)
