/*
 * Reports user actions on the profile screens as key/value statistics events, always through
 * trackKeyValueEvent with the application context. Each function sends one fixed event name.
 * Report and share events attach a numeric channel type from toSocialType, and share failures also
 * attach the error message. Toggle-style events encode true as 1 and false as 2.
 */
package com.tencent.ait.profile

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.Social
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.profile.page.ProfilePresenter

/*
 * 关于“我的“模块的统计行为
 */
object ProfileAnalytics {

/**
 * 点击关注入口时
 */
fun trackTopFollowClick(fragment: ProfileFragment) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_user_top_fol_click")
}

/**
 * 点击收藏文章入口时
 */
fun trackArticleCollectClick(fragment: ProfileFragment) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_user_art_col_click")
}

/**
 * 点击应用分享
 */
fun trackAppShareItemClick(fragment: ProfileFragment) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_app_share_item_click")
}

/**
 * 点击举报按钮时
 */
fun trackReportClick(presenter: ProfilePresenter, social: Social) {
    trackKeyValueEvent(
        getApplicationContext(),
        "qqauto_user_report_click",
        mapOf("type" to social.toSocialType())
    )
}

/**
 * 当分享成功时
 */
fun trackShareSuccess(presenter: ProfilePresenter, social: Social) {
    trackKeyValueEvent(
        getApplicationContext(),
        "qqauto_app_share_success",
        mapOf("type" to social.toSocialType())
    )
}

/**
 * 当分享失败时
 */
fun trackShareFail(presenter: ProfilePresenter, social: Social, message: String) {
    trackKeyValueEvent(
        getApplicationContext(),
        "qqauto_app_share_fail",
        mapOf("type" to social.toSocialType(), "error" to message)
    )
}

/**
 * 当点击全局消息推送时
 */
fun trackNotificationSwitch(fragment: ProfileFragment, on: Boolean) {
    // "sw" is 1 when push notifications are switched on and 2 when switched off.
    trackKeyValueEvent(
        getApplicationContext(),
        "qqauto_user_noti_click",
        mapOf("sw" to if (on) 1 else 2)
    )
}

/**
 * 当点击关注/取消关注栏目时
 */
fun trackFollowAction(fragment: ProfileFollowFragment, id: String, follow: Boolean) {
    // "act" is 1 for follow and 2 for unfollow.
    trackKeyValueEvent(
        getApplicationContext(),
        "qqauto_user_top_fol",
        mapOf("act" to if (follow) 1 else 2)
    )
}

/**
 * 当取消收藏文章时
 */
fun trackArticleCollectCancel(fragment: ProfileFavoriteFragment, id: String) {
    trackKeyValueEvent(getApplicationContext(), "qqauto_user_art_col_cancel")
}

/**
 * Maps each share channel to the numeric code sent as "type", e.g. Social.QQ becomes 4. Because
 * this when expression has no else branch, it must cover every Social value, so adding a new
 * channel needs a code here before it compiles.
 */
private fun Social.toSocialType(): Int = when (this) {
    Social.WECHAT -> 1
    Social.TIMELINE -> 2
    Social.WEIBO -> 3
    Social.QQ -> 4
    Social.QZONE -> 5
    Social.LINK -> 6
}
}
