/*
 * Declares what an ads screen handles: its container, an ad click, the cache size and feedback.
 */
package com.tencent.ait.profile.view

import android.view.ViewGroup

interface AdsView {
    fun getAdsContainer(): ViewGroup

    fun onAdsClick(title: String, link: String)

    fun onCacheSize(size: String)

    fun onFeedBack(link: String, data: String?)
}
