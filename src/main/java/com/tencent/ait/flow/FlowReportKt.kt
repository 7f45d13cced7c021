/*
 * Sends analytics events for the home feed, topic detail, topic article list and article detail
 * screens, each through one call to trackKeyValueEvent with the application context, a fixed event
 * name and a small map of parameters. Every function is an extension on the screen or presenter
 * that calls it, which only scopes where it can be called; apart from reportDetailNotiClick, no
 * function reads the receiver. Share events turn the Social channel into an integer with
 * toSocialCode. Several screens share one event name and differ only by the "op" value they pass,
 * so those values must stay distinct.
 */
package com.tencent.ait.flow

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.Social
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.flow.viewholder.FlowViewHolder
import com.tencent.ait.flow.presenter.ArticleDetailPresenter
import com.tencent.ait.flow.presenter.FlowArticlePresenter
import com.tencent.ait.flow.presenter.FlowDetailPresenter
import com.tencent.ait.flow.presenter.FlowPresenter2

/**
 * 个人系统上报
 */

/**
 * 主页，刷新请求
 */
fun FlowFragment.reportHomeRefresh() {
    // Refresh and page-load are separate events that carry no parameters, so only the event name
    // separates them.
    trackKeyValueEvent(getApplicationContext(), "qqauto_home_refresh")
}

/**
 * 主页， 翻页请求
 */
fun FlowFragment.reportHomeLoad() {
    trackKeyValueEvent(getApplicationContext(), "qqauto_home_load")
}

/**
 * 主页，顶部轮播话题卡片点击
 */
fun FlowFragment.reportTopCardClick(id: String) {
    // The card id is sent unchanged under "topid", and "op" is fixed at 1, the same value the
    // home-page share events send.
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_card_click", mapOf(Pair("topid", id), Pair("op", 1)))
}

/**
 * 主页，顶部轮播话题卡片分享按钮点击
 */
fun FlowFragment.reportTopCardShareClick(id: String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_card_share_click", mapOf(Pair("topid", id)))
}

/**
 * 主页，话题分享列表点击
 */
fun FlowPresenter2.reportTopicShareItemClick(social: Social, topicId: String) {
    val type = social.toSocialCode()
    // The topic detail page sends this same event name (reportDetailShareItemClick), so the only
    // difference is "op": 1 here and 2 there. Change both together so the two sources can still be
    // told apart.
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_share_item_click", mapOf(Pair("topid", topicId), Pair("type", type), Pair("op", 1)))
}

/**
 * 主页，话题分享成功
 */
fun FlowPresenter2.reportTopicShareSuccess(social: Social, topicId: String) {
    val type = social.toSocialCode()
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_share_success", mapOf(Pair("topid", topicId), Pair("type", type), Pair("op", 1)))
}

/**
 * 主页，话题分享失败
 */
fun FlowPresenter2.reportTopicShareFail(social: Social, topicId: String, message: String) {
    val type = social.toSocialCode()
    // A failure sends the same keys as a success, plus the caller's message under "error".
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_share_fail", mapOf(Pair("topid", topicId),
            Pair("type", type), Pair("op", 1), Pair("error", message)))
}

/**
 * 主页，顶部轮播话题卡片点击不感兴趣
 */
fun FlowFragment.reportTopCardDislikeClick(id: String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_card_dislike_click", mapOf("topid" to id))
}

/**
 * 主页，顶部轮播话题卡片不感兴趣原因点击
 */
fun FlowFragment.reportTopCardDislikeItemClick(id: String, reason: String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_card_dislike_item_click", mapOf(Pair("topid", id), Pair("msg", reason)))
}

/**
 * 主页，顶部轮播话题卡片点击关注、取关, focus: true - 关注, false - 取关
 */
fun FlowFragment.reportTopCardFollow(id: String, focus: Boolean) {
    // "act" is 3 for follow and 4 for unfollow. reportDetailTopCardFollow uses the same event and
    // encoding, so focus=false sends act=4 from either page.
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_card_follow", mapOf(Pair("topid", id), Pair("act", if (focus) 3 else 4)))
}

/**
 * 主页，顶部轮播话题卡片用户行为上报
 */
fun FlowViewHolder.reportTopCardView(id: String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_card_view", mapOf(Pair("topid", id), Pair("op", 1)))
}

/**
 * 话题详情页，顶部菜单栏分享点击
 */
fun FlowDetailFragment.reportDetailTopShareClick(id: String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_share_click", mapOf("topid" to id))
}

/**
 * 分享渠道转换为上报类型
 */
private fun Social.toSocialCode(): Int = when (this) {
    Social.WECHAT -> 1
    Social.TIMELINE -> 2
    Social.WEIBO -> 3
    Social.QQ -> 4
    Social.QZONE -> 5
    Social.LINK -> 6
}

/**
 * 话题详情页，分享列表点击
 */
fun FlowDetailPresenter.reportDetailShareItemClick(social: Social, topicId: String) {
    val type = social.toSocialCode()
    // "op" 2 marks this as the detail page, not the home feed, which uses 1 for the same three
    // share event names.
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_share_item_click", mapOf(Pair("topid", topicId), Pair("type", type), Pair("op", 2)))
}

/**
 * 话题详情页，分享成功
 */
fun FlowDetailPresenter.reportDetailShareSuccess(social: Social, topicId: String) {
    val type = social.toSocialCode()
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_share_success", mapOf(Pair("topid", topicId), Pair("type", type), Pair("op", 2)))
}

/**
 * 话题详情页，分享失败
 */
fun FlowDetailPresenter.reportDetailShareFail(social: Social, topicId: String, message: String) {
    val type = social.toSocialCode()
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_share_fail", mapOf(Pair("topid", topicId),
            Pair("type", type), Pair("op", 2), Pair("error", message)))
}

/**
 * 话题详情页，话题关注、取关, focus: true - 关注, false - 取关
 */
fun FlowDetailFragment.reportDetailTopCardFollow(id: String, focus: Boolean) {
    // The detail-page follow event uses the same 3/4 encoding as the home card. Related-topic
    // follows use a different event name (the next function) with the same encoding.
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_card_follow", mapOf(Pair("topid", id), Pair("act", if (focus) 3 else 4)))
}

/**
 * 话题详情页，话题关注、取关, focus: true - 关注, false - 取关
 */
fun FlowDetailFragment.reportDetailRelateTopicFollow(id: String, focus: Boolean) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_relate_topic_follow", mapOf(Pair("topid", id), Pair("act", if (focus) 3 else 4)))
}

/**
 * 话题详情页，推送开关点击, server: true - 开,false - 关,
 */
fun FlowDetailFragment.reportDetailNotiClick(server: Boolean) {
    // "id" is not a parameter here; it resolves to a member of the FlowDetailFragment receiver.
    // "sw" is 1 when server is true and 2 otherwise.
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_noti_click", mapOf(Pair("topid", id), Pair("sw", if (server) 1 else 2)))
}

/**
 * 话题详情页，专栏点击
 */
fun FlowDetailFragment.reportDetailColumnClick(id: String) {
    // The column id is sent under "col", not "topid".
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_colume", mapOf("col" to id))
}

/**
 * 话题文章列表，翻页请求
 */
fun FlowArticlesFragment.reportTopLoad(id: String) {
    // The page-load event also puts its id under "col", the same key the column click uses.
    trackKeyValueEvent(getApplicationContext(), "qqauto_top_load", mapOf("col" to id))
}

/**
 * 文章分享列表上报
 */
fun FlowArticlePresenter.reportArticleShareItemClick(social: Social, id: String, type: Int) {
    val sType = social.toSocialCode()
    // "type" holds the channel code from toSocialCode, while "artype" passes the caller's type
    // unchanged. "op" is 2 here, and the ArticleDetailPresenter versions send 5 under the same
    // event names.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_item_click", mapOf(Pair("op", 2), Pair("artid", id), Pair("type", sType), Pair("artype", type)))
}

/**
 * 文章分享成功
 */
fun FlowArticlePresenter.reportArticleShareSuccess(social: Social, id: String, type: Int) {
    val sType = social.toSocialCode()
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_success", mapOf(Pair("op", 2), Pair("artid", id), Pair("type", sType), Pair("artype", type)))
}

/**
 * 文章分享失败
 */
fun FlowArticlePresenter.reportArticleShareFail(social: Social, id: String, type: Int, message: String) {
    val sType = social.toSocialCode()
    // As with topic shares, a failure only adds the "error" message to the success keys.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_fail", mapOf(Pair("op", 2), Pair("artid", id), Pair("type", sType),
            Pair("artype", type), Pair("error", message)))
}

/**
 * 文章详情，标签点击
 */
fun ArticleDetailPresenter.reportArticleTopClick(articleId: String, topicId: String) {
    // The tag click sends both the article id and the clicked topic id, so the event ties one
    // article to one topic.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_top_click", mapOf(Pair("artid", articleId), Pair("topid", topicId)))
}

/**
 * 文章详情，文章来源点击
 */
fun ArticleDetailPresenter.reportArticleSourceClick(articleId: String, url: String) {
    // The source URL is sent as passed, with no encoding or trimming.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_source_click", mapOf(Pair("artid", articleId), Pair("url", url)))
}

/**
 * 文章详情，点赞区域点击
 */
fun FlowArticleDetailFragment.reportArticleMoreClick(articleId: String) {
    // Only the article id is sent.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_more_more", mapOf(Pair("artid", articleId)))
}

/**
 * 文章详情，点赞, like: true - 赞, false - 取消赞
 */
fun ArticleDetailPresenter.reportArticleLikeClick(articleId: String, like: Boolean) {
    // "act" is 1 for like and 2 for unlike. Collect uses 5/6 and follow uses 3/4, so act values do
    // not overlap across these events.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_like_click", mapOf(Pair("artid", articleId), Pair("act", if (like) 1 else 2)))
}

/**
 * 文章详情，收藏, collect: true - 收藏， false - 取消收藏
 */
fun ArticleDetailPresenter.reportArticleCollectClick(articleId: String, collect: Boolean) {
    // For example, collect=false sends act=6.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_col_click", mapOf(Pair("artid", articleId), Pair("act", if (collect) 5 else 6)))
}

/**
 * 文章详情，复制链接
 */
fun ArticleDetailPresenter.reportArticleCopyLinkClick(articleId: String, url: String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_copy_link", mapOf(Pair("artid", articleId), Pair("url", url)))
}

/**
 * 文章详情页，分享列表点击
 */
fun ArticleDetailPresenter.reportArticleDetailShareItemClick(social: Social, id: String, type: Int) {
    val sType = social.toSocialCode()
    // "op" 5 separates shares from the article detail page from the op 2 shares sent by
    // FlowArticlePresenter.
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_item_click", mapOf(Pair("op", 5), Pair("artid", id), Pair("type", sType), Pair("artype", type)))
}

/**
 * 文章详情页，分享成功
 */
fun ArticleDetailPresenter.reportArticleDetailShareSuccess(social: Social, id: String, type: Int) {
    val sType = social.toSocialCode()
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_success", mapOf(Pair("op", 5), Pair("artid", id), Pair("type", sType), Pair("artype", type)))
}

/**
 * 文章详情页，分享失败
 */
fun ArticleDetailPresenter.reportArticleDetailShareFail(social: Social, id: String, type: Int, message: String) {
    val sType = social.toSocialCode()
    // Same keys as reportArticleDetailShareSuccess, plus the failure message under "error".
    trackKeyValueEvent(getApplicationContext(), "qqauto_art_share_fail", mapOf(Pair("op", 5), Pair("artid", id), Pair("type", sType),
            Pair("artype", type), Pair("error", message)))
}
