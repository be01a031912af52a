package androidx.base

import android.content.Context

/** The search results (list a); a click gives the video. */
class qf1(context: Context, val a: ArrayList<VodInfo>, onClick: (VodInfo) -> Unit) : ResultAdapter(context, a, onClick)
