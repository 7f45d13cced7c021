/*
 * Reports analytics events for the brand, series and article screens through trackKeyValueEvent,
 * trackBeginEvent and trackEndEvent. Each function extends the type that raises its event and
 * reads ids from that receiver, such as seriesId, id, parent.id, type or share.link. It puts them
 * into a map under a fixed event name, often with literal op and act codes. Several functions
 * share one event name and differ only by a code or key, so those values must stay distinct. Share
 * events turn Social into a number through socialToType.
 */
package com.tencent.ait.car

import com.calradex.arch.social.Social
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.car.data.CarSeriesTrace
import com.tencent.ait.car.data.CarSubBrandSeries
import com.tencent.ait.car.data.skipCode
import com.tencent.ait.car.data.unknownCode
import com.tencent.ait.car.presenter.ArticleDetailPresenter
import com.tencent.ait.car.presenter.SeriesDetailPresenter
import com.tencent.ait.core.stats.trackBeginEvent
import com.tencent.ait.core.stats.trackEndEvent
import com.tencent.ait.core.stats.trackKeyValueEvent

fun CarSeriesTrace.trackSerialClick() {
    trackKeyValueEvent("qqauto_car_serial_click", mapOf("car_serial" to id, "op" to 101))
}

/**
 * Same event name as trackSerialClick; only op tells them apart (101 there, 102 here).
 */
fun CarSubBrandSeries.trackSubBrandSerialClick() {
    trackKeyValueEvent("qqauto_car_serial_click", mapOf("car_serial" to id, "op" to 102))
}

/**
 * [isChecked] 用于标记该操作是选中还是取消选中，转化为op的值
 * */
fun CarBrand.trackBrandClick(isChecked: Boolean) {
    // For example, trackBrandClick(true) sends op 103 and trackBrandClick(false) sends op 102.
    trackKeyValueEvent("qqauto_brand__click", mapOf("brand_id" to id, "op" to if (isChecked) 103 else 102))
}

fun SeriesDetailPresenter.trackSerialShareItemClick(social: Social) {
    // Share item click and share success send identical keys and differ only by event name.
    trackKeyValueEvent("qqauto_car_serial_share_item_click", mapOf("car_serial" to seriesId, "type" to socialToType(social)))
}

fun SeriesDetailPresenter.trackSerialShareSuccess(social: Social) {
    trackKeyValueEvent("qqauto_car_seria_share_success", mapOf("car_serial" to seriesId, "type" to socialToType(social)))
}

fun SeriesDetailPresenter.trackSerialTab(tab: Int) {
    // The tab value is passed through unchanged, and no series id is attached.
    trackKeyValueEvent("qqauto_car_serial_2tab", mapOf("tab" to tab))
}

fun SeriesDetailPresenter.trackSerialArticleList(id: String) {
    // An empty id is reported as "0", so col is never empty: "" becomes "0", while "12" stays
    // "12".
    trackKeyValueEvent("qqauto_car_serial_artlist", mapOf("col" to (if (id == "") "0" else id)))
}

fun SeriesDetailPresenter.trackSerialCarList(parseCode: Int) {
    // Maps the parse code to carstatus: unknownCode gives 1, skipCode gives 3, and any other code
    // gives 2.
    trackKeyValueEvent("qqauto_car_serial_carlist", mapOf("carstatus" to when (parseCode) {
            unknownCode ->  1
            skipCode -> 3
            else -> 2
        }))
}

fun ArticleDetailPresenter.trackArticleListRefresh() {
    trackKeyValueEvent("qqauto_car_serial_artlist_refresh", mapOf("car_serial" to seriesId))
}


fun CarSeriesArticleFragment.trackArticleTopClick(carSerial: Long, topicId: String, index: Int) {
    // index is zero-based and is reported one-based: index 0 is sent as order 1.
    trackKeyValueEvent("qqauto_car_serial_cartop_click", mapOf("car_serial" to carSerial, "topid" to topicId, "order" to index + 1))
}

fun CarSeriesCarListFragment.trackSameCarClick(inCarSerial: Long, carSerial: Long) {
    // Note the argument order: inCarSerial comes first in the signature, but the map keys follow
    // the parameter names.
    trackKeyValueEvent("qqauto_car_serial_samecar_click", mapOf("car_serial" to carSerial, "in_car_serial" to inCarSerial))
}

fun CarSeriesFragment.trackParameterClick(carSerial: Long) {
    // Shares qqauto_parameter_click with trackCarListParameterClick; op is 111 here and 112 there.
    trackKeyValueEvent("qqauto_parameter_click", mapOf("car_serial" to carSerial, "op" to 111))
}

fun CarSeriesCarListFragment.trackCarListParameterClick(carSerial: Long) {
    trackKeyValueEvent("qqauto_parameter_click", mapOf("car_serial" to carSerial, "op" to 112))
}

fun CarSeriesFragment.trackInquireClick() {
    // Shares qqauto_inquire_click with trackCarListInquireClick; op is 113 here and 112 there.
    trackKeyValueEvent("qqauto_inquire_click", mapOf("op" to 113))
}

fun CarSeriesCarListFragment.trackCarListInquireClick() {
    trackKeyValueEvent("qqauto_inquire_click", mapOf("op" to 112))
}

fun CarSeriesFragment.trackCarPicClick() {
    trackKeyValueEvent("qqauto_carpic_click", mapOf("op" to 111))
}

fun CarSeriesFragment.track360AppearanceClick() {
    // Sends only the event name, with no key-value map.
    trackKeyValueEvent("qqauto_360appearance_click")
}

fun CarSeriesFragment.track360InteriorClick() {
    trackKeyValueEvent("qqauto_360Interior_click")
}

fun CarArticle.trackArticleCardView() {
    // All article card events carry the same five keys: artid, topid from parent.id, op 110,
    // artype and car_serial. They differ by event name and by any extra key.
    trackKeyValueEvent("qqauto_art_card_view", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId))
}

fun CarArticle.trackArticleCardClick() {
    trackKeyValueEvent("qqauto_art_card_click", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId))
}

fun CarArticle.trackArticleCardTopClick() {
    trackKeyValueEvent("qqauto_art_card_top_click", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId))
}

fun CarArticle.trackArticleCardPicClick() {
    trackKeyValueEvent("qqauto_art_card_pic_click", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId))
}

fun CarArticle.trackArticleCardPicPageClick(isFirstPage: Boolean) {
    // Uses the same event name as trackArticleCardPicClick but swaps topid for page: 1 on the
    // first page, 0 otherwise.
    trackKeyValueEvent("qqauto_art_card_pic_click", mapOf("artid" to id, "page" to if(isFirstPage) 1 else 0, "op" to 110, "artype" to type, "car_serial" to seriesId))
}

fun CarArticle.trackArticleSavePic() {
    trackKeyValueEvent("qqauto_art_save_pic", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId))
}

fun CarArticle.trackArticleLikeClick(isLiked: Boolean) {
    // act is 1 when liked and 2 otherwise. The collect and select events use 5/6 and 7/8, so act
    // values do not overlap across these events.
    trackKeyValueEvent("qqauto_art_card_like_click", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId, "act" to if (isLiked) 1 else 2))
}

fun CarArticle.trackArticleColClick(isCollected: Boolean) {
    trackKeyValueEvent("qqauto_art_card_col_click", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId, "act" to if (isCollected) 5 else 6))
}

fun CarArticle.trackArticleColShareClick() {
    // Uses the same event name as trackArticleColClick but sends the share link under url instead
    // of an act code.
    trackKeyValueEvent("qqauto_art_card_col_click", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId, "url" to share.link))
}

fun CarArticle.trackArticleAllClick(isSelected: Boolean) {
    trackKeyValueEvent("qqauto_art_card_all_click", mapOf("artid" to id, "topid" to parent.id, "op" to 110, "artype" to type, "car_serial" to seriesId, "act" to if (isSelected) 7 else 8))
}

fun CarArticle.trackArticleShareItemClick(social: Social) {
    // The share events drop topid and add type from socialToType.
    trackKeyValueEvent("qqauto_art_share_item_click", mapOf("artid" to id, "op" to 110, "artype" to type, "car_serial" to seriesId, "type" to socialToType(social)))
}

fun CarArticle.trackArticleShareSuccess(social: Social) {
    trackKeyValueEvent("qqauto_art_share_success", mapOf("artid" to id, "op" to 110, "artype" to type, "car_serial" to seriesId, "type" to socialToType(social)))
}

/**
 * @param message 如果分享失败，则会有一串描述原因的错误信息
 * */
fun CarArticle.trackArticleShareFail(social: Social, message: String) {
    // The failure message is sent unchanged under result.
    trackKeyValueEvent("qqauto_art_share_fail", mapOf("artid" to id, "op" to 110, "artype" to type, "car_serial" to seriesId, "type" to socialToType(social), "result" to message))
}

fun CarSeriesFragment.trackSerialTimeStart(carSerial: Long) {
    // Each Start function uses the same event name and car_serial key as its End counterpart.
    trackBeginEvent("qqauto_car_serial_time", mapOf("car_serial" to carSerial))
}

fun CarSeriesFragment.trackSerialTimeEnd(carSerial: Long) {
    trackEndEvent("qqauto_car_serial_time", mapOf("car_serial" to carSerial))
}

fun CarSeriesArticleFragment.trackArticleListTimeStart(carSerial: Long) {
    trackBeginEvent("qqauto_car_serial_artlist_time", mapOf("car_serial" to carSerial))
}

fun CarSeriesArticleFragment.trackArticleListTimeEnd(carSerial: Long) {
    trackEndEvent("qqauto_car_serial_artlist_time", mapOf("car_serial" to carSerial))
}

/**
 * 将[Social]转化为int值
 * */
private fun socialToType(social: Social): Int {
    // This when has no else branch, so it compiles only while it covers every Social value; a new
    // value must be given a number here.
    return when (social) {
        Social.WECHAT -> 1
        Social.TIMELINE -> 2
        Social.WEIBO -> 3
        Social.QQ -> 4
        Social.QZONE -> 5
        Social.LINK -> 6
    }
}
