package androidx.base

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The watch-history DAO: saves a record (replacing the same video's), deletes one, lists the latest first. */
@Dao
interface VodRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(record: VodRecord)

    @Delete
    fun delete(record: VodRecord)

    @Query("SELECT * FROM p71 ORDER BY time DESC")
    fun getAll(): List<VodRecord>
}
