package androidx.base

import android.content.Context

/** The search results (list items); a click gives the video. */
class SearchResultAdapter(context: Context, val items: ArrayList<VodInfo>, onClick: (VodInfo) -> Unit) : ResultAdapter(context, items, onClick)
