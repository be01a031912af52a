package androidx.base

import org.json.JSONObject

/**
 * How an episode plays: a its label, b the media url (or the page to sniff), c its flag, d the site's own parse page,
 * e whether b plays directly, f the request headers.
 */
data class PlayerContent(val a: String, val b: String, val c: String, val d: String, val e: Boolean, val f: Map<String, String>?) {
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
