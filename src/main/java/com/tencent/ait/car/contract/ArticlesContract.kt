/*
 * Contract for an articles screen: it exposes its list and image viewer, receives the loaded
 * selected articles and the outcome of favorite requests, and takes channel picks through
 * ChannelCheckedListener.
 */
package com.tencent.ait.car.contract

import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.car.data.CarSeriesSelectedArticle

interface ArticlesContract : ChannelCheckedListener {

    val recyclerView: IRecyclerView

    val imageViewer: ImageViewer

    val dropDownListener: DropDownListener?

    fun onSelectedArticlesLoaded(data: List<CarSeriesSelectedArticle>)

    /**
     * 收藏请求成功
     */
    fun onFavoriteSuccess(message: String, data: CarArticle)

    /**
     * 收藏请求失败
     */
    fun onFavoriteError(message: String, data: CarArticle)
}
