package androidx.base

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The watch-history DAO: a saves a record (replacing the same video's), b deletes one, c lists the latest first. */
@Dao
interface n71 {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun a(record: p71)

    @Delete
    fun b(record: p71)

    @Query("SELECT * FROM p71 ORDER BY time DESC")
    fun c(): List<p71>
}
