/*
 * Fragment extensions that open container pages by route path. Each one packs its arguments into a
 * bundle under fixed keys such as "id".
 */
package com.tencent.ait.navigation

import android.support.v4.app.Fragment
import com.tencent.ait.core.startContainerFragment
import org.jetbrains.anko.bundleOf

/**
 * 跳转至详情
 */
fun Fragment.openDetail(id: String) {
    val params = bundleOf("id" to id)
    startContainerFragment("/flow/detail", params)
}

/**
 * 跳转至文章详情
 */
fun Fragment.openArticleDetail(id: String, parentId: String) {
    val params = bundleOf("id" to id, "parent_id" to parentId)
    startContainerFragment("/flow/article/detail", params)
}

/**
 * 跳转至车系详情
 */
fun Fragment.openCarSeries(seriesId: Long, name: String) {
    // The series id is stored as a Long, so the target must read it as one.
    val params = bundleOf("id" to seriesId, "name" to name)
    startContainerFragment("/car/series", params)
}

/**
 * 打开 APP 数据反馈页面
 */
fun Fragment.openFeedback(link: String, data: String?) {
    // A null data value is still placed under "data".
    val params = bundleOf("link" to link, "data" to data)
    startContainerFragment("/profile/feedback", params)
}
