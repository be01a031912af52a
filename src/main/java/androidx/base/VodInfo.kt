package androidx.base

import org.json.JSONObject

/** A video summary as a Spider lists it (home, category, search), and the head of a detail. */
data class VodInfo(
    val id: String, val name: String, val site: Site, val pic: String = "", val remarks: String = "",
    val year: String = "", val area: String = "", val lang: String = "", val type: String = ""
) {
    companion object {
        /** Reads the videos under "list" of a Spider's JSON answer; a blank or broken answer gives none. */
        fun parseList(json: String, site: Site): List<VodInfo> = runCatching {
            val list = JSONObject(json).optJSONArray("list") ?: return emptyList()
            (0 until list.length()).map { parse(list.getJSONObject(it), site) }
        }.getOrDefault(emptyList())

        fun parse(o: JSONObject, site: Site) = VodInfo(
            o.optString("id"), o.optString("name"), site, o.optString("pic"), o.optString("remarks"),
            o.optString("year"), o.optString("area"), o.optString("lang"), o.optString("type")
        )
    }
}
