package androidx.base

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A searched keyword and when it was last searched. */
@Entity
data class m71(
    @PrimaryKey @ColumnInfo(name = "keyword") val a: String,
    @ColumnInfo(name = "time") val b: Long = System.currentTimeMillis()
)
