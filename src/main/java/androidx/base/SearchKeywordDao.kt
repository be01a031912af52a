package androidx.base

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The searched-keyword DAO: stores a keyword, gives the latest that contain the text. */
@Dao
interface SearchKeywordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(keyword: SearchKeyword)

    @Query("SELECT * FROM m71 WHERE keyword LIKE '%' || :text || '%' ORDER BY time DESC LIMIT :limit")
    fun search(text: String, limit: Int): List<SearchKeyword>
}
