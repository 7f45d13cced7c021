// Base WebViewClient of the web pages: loads http(s) links in the WebView, hands other schemes to the system, and tells whether the last page failed or came out empty.
package com.tencent.ait.core.app

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calradex.arch.utils.Logger

open class BaseWebViewClient : WebViewClient() {
    /** The page being loaded failed; cleared when the next page starts. */
    var isErrorPage = false
        private set

    /** The finished page has no address to show (empty or about:blank). */
    var isEmptyPage = false
        private set

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        if (uri.scheme == "http" || uri.scheme == "https") {
            return false
        }
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Logger.warn("无法打开链接：$url")
        }
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isErrorPage = false
        isEmptyPage = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        isEmptyPage = url.isNullOrEmpty() || url == "about:blank"
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        isErrorPage = true
    }
}
