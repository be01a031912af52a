package androidx.base

import org.json.JSONArray
import org.json.JSONObject

/** A video's detail: its summary, people, synopsis and play sources (flags). */
data class Detail(val vod: VodInfo, val actor: String, val director: String, val content: String, val flags: List<Flag>) {
    companion object {
        /** Reads the first video of a Spider's detail answer: {"list":[{id,name,..,actor,director,content,"flags":[{"name","episodes":[{"name","url"}]}]}]}. */
        fun parse(json: String, site: Site): Detail {
            val o = JSONObject(json).getJSONArray("list").getJSONObject(0)
            val flags = o.optJSONArray("flags").objects().map { f ->
                Flag(f.optString("name"), f.optJSONArray("episodes").objects().map { Episode(it.optString("name"), it.optString("url")) })
            }
            return Detail(VodInfo.parse(o, site), o.optString("actor"), o.optString("director"), o.optString("content"), flags)
        }

        private fun JSONArray?.objects() = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
    }
}
