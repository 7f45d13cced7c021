// The WebChromeClient the web pages start from; subclasses (e.g. the feedback page's file chooser) override what they need.
package com.tencent.ait.core.app

import android.webkit.WebChromeClient

open class WebChromeClientImpl : WebChromeClient()
