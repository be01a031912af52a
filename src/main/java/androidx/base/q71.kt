package androidx.base

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The searched-keyword DAO: a stores a keyword, b gives the latest that contain the text. */
@Dao
interface q71 {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun a(keyword: m71)

    @Query("SELECT * FROM m71 WHERE keyword LIKE '%' || :text || '%' ORDER BY time DESC LIMIT :limit")
    fun b(text: String, limit: Int): List<m71>
}
