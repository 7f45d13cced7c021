// What a result page's presenter tells its page: first page, more pages, empty result, failures, favourite changes.
package com.tencent.ait.search.contract

import android.os.Parcelable
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.tencent.ait.search.data.SearchResultArticle

interface SearchResultCallback : SearchPage {
    fun onSuccess(data: List<Parcelable>, isFinal: Boolean)

    fun onEmpty(message: String)

    fun onFailure(message: String)

    fun onMoreSuccess(data: List<Parcelable>, isFinal: Boolean)

    fun onMoreFailure(message: String)

    fun onFavoriteSuccess(message: String, data: SearchResultArticle)

    fun onFavoriteFailure(message: String, data: SearchResultArticle)

    fun onPreviewStart(viewer: ImageViewer)
}
