/*
 * Sends analytics events for the flow screens: each extension function builds a key/value map from
 * its arguments and passes it, with an event name and the application context, to
 * trackKeyValueEvent. Boolean arguments become small integer codes inside the map, and share
 * targets are coded by the private toType mapping. The receivers (the fragment, the presenter and
 * the view holders) only limit who can call each function; no function reads any of their state.
 */
package com.tencent.ait.flow

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.Social
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.flow.presenter.FlowPresenter
import com.tencent.ait.flow.viewholder.ArticleViewHolder2
import com.tencent.ait.flow.viewholder.VideoArticleViewHolder

// 统计
fun FlowCaredFragment.reportFollowRefresh(isAll:Boolean) {
    // status is 2 when the user session is logged in and 1 otherwise, and listtype is 2 for the
    // full list and 1 for the other one. For example, a logged-out refresh of the full list sends
    // status 1 and listtype 2.
    trackKeyValueEvent(getApplicationContext(), "qqauto_fol_refresh", mapOf("status" to if (UserSession.isLoggedIn()) 2 else 1,"listtype" to if (isAll) 2 else 1))
}
fun FlowCaredFragment.reportFollowLoad(isAll:Boolean) {
    // Uses the same status and listtype codes as the refresh event, only under the load event
    // name.
    trackKeyValueEvent(getApplicationContext(), "qqauto_fol_load", mapOf("status" to if (UserSession.isLoggedIn()) 2 else 1,"listtype" to if (isAll) 2 else 1))
}
fun ArticleViewHolder2.reportArticleCardView(articleId:String, flowId:String, articleType:Int){
    // op is fixed at 3 for card events from the list; the share events below send 4 instead for
    // the full-screen case.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_view", mapOf("artid" to articleId,"topid" to flowId,"arttype" to articleType,"op" to 3))
}
fun VideoArticleViewHolder.reportArticleCardView(articleId:String, flowId:String, articleType:Int){
    // Same event name and payload as the ArticleViewHolder2 version, so views from both holder
    // types are reported under one event.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_view", mapOf("artid" to articleId,"topid" to flowId,"arttype" to articleType,"op" to 3))
}
fun FlowCaredFragment.reportArticleCardClick(articleId:String, flowId:String, articleType:Int) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_click", mapOf("artid" to articleId,"topid" to flowId,"arttype" to articleType,"op" to 3))
}
fun FlowCaredFragment.reportArticleCardTopClick(articleId:String, flowId:String, articleType:Int) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_top_click", mapOf("artid" to articleId,"topid" to flowId,"arttype" to articleType,"op" to 3))
}
fun FlowCaredFragment.reportArticleCardTopClick(articleId:String, flowId:String) {
    // This overload sends only artid and topid, with no arttype or op keys, under the same event
    // name as the overload above.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_top_click", mapOf("artid" to articleId,"topid" to flowId))
}
fun FlowPresenter.reportArticlePicPdpu(articleId:String,showInPublish:Boolean) {
    // page is 1 when showInPublish is true and 0 otherwise.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_pic_pdpu", mapOf("artid" to articleId,"page" to if (showInPublish) 1 else 0))
}
fun FlowPresenter.reportArticleSavePic(articleId:String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_save_pic", mapOf("artid" to articleId))
}
fun FlowPresenter.reportArticleCardLike(articleId:String, isLike:Boolean) {
    // act is 1 for a like and 2 for an unlike.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_like_click", mapOf("artid" to articleId,"act" to if (isLike) 1 else 2))
}
fun FlowCaredFragment.reportArticleCardMore(articleId:String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_more_click", mapOf("artid" to articleId,"op" to 3))
}
fun FlowPresenter.reportArticleCardCollect(articleId:String, isCollect:Boolean) {
    // act is 5 for collecting and 6 for uncollecting, so these codes do not overlap the like codes
    // 1 and 2.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_col_click", mapOf("artid" to articleId,"act" to if (isCollect) 5 else 6))
}
fun FlowPresenter.reportArticleCopyLink(articleId:String, url:String){
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_card_copy_link", mapOf("artid" to articleId,"url" to url))
}
fun FlowPresenter.reportArticleShareItemClick(social: Social, id: String, artTyep: Int, isFullScreen: Boolean) {
    // op is 4 in full screen and 3 otherwise, and type is the share target code from toType; for
    // example, Social.QZONE shown full screen sends op 4 and type 5.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_item_click", mapOf(
            "op" to(if (isFullScreen) 4 else 3) ,
            "artid" to id,
            "type" to social.toType(),
            "artype" to artTyep
    ))
}
fun FlowPresenter.reportArticleShareSuccess(social: Social, id: String, artTyep: Int, isFullScreen: Boolean) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_success", mapOf(
            "op" to(if (isFullScreen) 4 else 3) ,
            "artid" to id,
            "type" to social.toType(),
            "artype" to artTyep
    ))
}
fun FlowPresenter.reportArticleShareFail(social: Social, id: String, artTyep: Int, message: String, isFullScreen: Boolean) {
    // Adds the failure message under the error key, on top of the payload that the item-click and
    // success events send.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_fail", mapOf(
            "op" to(if (isFullScreen) 4 else 3) ,
            "artid" to id,
            "type" to social.toType(),
            "artype" to artTyep,
            "error" to message
    ))
}

/**
 * Maps each share target to the integer code sent as type. The when has no else branch, so it must
 * list every Social value for the code to compile.
 */
private fun Social.toType(): Int {
    return when(this){
        Social.WECHAT -> 1
        Social.TIMELINE -> 2
        Social.WEIBO -> 3
        Social.QQ -> 4
        Social.QZONE -> 5
        Social.LINK -> 6
    }
}
fun FlowCaredFragment.reportArticleImageClick(articleId:String, flowId:String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_pic_click", mapOf("artid" to articleId,"topid" to flowId,"op" to 3))
}
