package androidx.base

import android.webkit.WebChromeClient

/** The chrome client of the sniffing WebView. */
class SniffChromeClient : WebChromeClient()
