package androidx.base

import org.json.JSONObject

/**
 * How an episode plays: its label, the media url (or the page to sniff), its flag, the site's own parse page,
 * whether the url plays directly, the request headers.
 */
data class PlayerContent(val label: String, val url: String, val flag: String, val parseUrl: String, val direct: Boolean, val headers: Map<String, String>?) {
    companion object {
        /** Reads a Spider's player answer: {"url", "parse": 0 plays directly / 1 sniff, "parseUrl", "header": {..} or its JSON text}. */
        fun parse(json: String, episode: Episode, flag: String): PlayerContent {
            val o = JSONObject(json)
            val header = o.optString("header").takeIf { it.isNotBlank() }?.let { JSONObject(it) }
            return PlayerContent(
                episode.name, o.getString("url"), flag, o.optString("parseUrl"), o.optInt("parse") == 0,
                header?.keys()?.asSequence()?.associateWith { header.getString(it) }
            )
        }
    }
}
