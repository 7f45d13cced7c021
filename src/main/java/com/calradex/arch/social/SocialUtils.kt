/*
 * Extension helpers that route share requests from an Activity or Fragment to the Weibo, QQ and
 * WeChat helpers, plus a builder for share text. A callback is forwarded only when the host
 * activity is a BaseSocialActivity; otherwise the helper gets null and no result is reported. The
 * QQ helpers fall back to getCurrentActivity when there is no host.
 */
package com.calradex.arch.social

import android.app.Activity
import android.support.v4.app.Fragment
import com.calradex.arch.config.getCurrentActivity
import com.calradex.arch.social.app.BaseSocialActivity
import com.calradex.arch.social.qq.QqSocialHelper
import com.calradex.arch.social.wechat.WeChatSocial

/**
 * 在分享出去的链接后面附加上来源type类型，类型值为[Social.value]
 *
 * @receiver String
 */
fun String.appendSocialType(social: Social): String {
    return "$this${if (contains('?')) "&" else "?"}type=${social.value}"
}

fun Fragment?.shareToWeibo(message: String, imageUrl: Any?, linkUrl: String?, callback: ShareCallback?) {
    // Weibo sharing needs getWeiboUtil from BaseSocialActivity, so a null fragment, a detached
    // fragment or any other host does nothing.
    val activity = this?.activity as? BaseSocialActivity<*> ?: return
    activity.getWeiboUtil().share(activity, message, imageUrl, linkUrl, callback)
}

/**
 * As in the fragment form, any receiver that is not a BaseSocialActivity, null included, does
 * nothing.
 */
fun Activity?.shareToWeibo(message: String, imageUrl: Any?, linkUrl: String?, callback: ShareCallback?) {
    (this as? BaseSocialActivity<*>)?.let { it.getWeiboUtil().share(it, message, imageUrl, linkUrl, callback) }
}

fun Fragment?.shareLinkToQq(title: String?, description: String?, imageUrl: Any?, linkUrl: String?, miniProgramPath: String?, callback: ShareCallback?) {
    // A null fragment, or one without an activity, shares from the current activity, and in that
    // case the callback is dropped.
    QqSocialHelper.shareToQq(this?.activity ?: getCurrentActivity(), title, description, imageUrl, linkUrl, miniProgramPath, if (this != null && this.activity is BaseSocialActivity<*>) callback else null)
}

fun Activity?.shareLinkToQq(title: String?, description: String?, imageUrl: Any?, linkUrl: String?, miniProgramPath: String?, callback: ShareCallback?) {
    // A null receiver shares from getCurrentActivity; the callback is passed only when the
    // receiver is a BaseSocialActivity.
    QqSocialHelper.shareToQq(this ?: getCurrentActivity(), title, description, imageUrl, linkUrl, miniProgramPath, if (this is BaseSocialActivity<*>) callback else null)
}

fun Fragment?.shareTextToQq(title: String?, description: String?, imageUrl: String?, linkUrl: String?, miniProgramPath: String?, callback: ShareCallback?) {
    // Goes to shareToQzone, with the same host fallback and the same callback rule as
    // shareLinkToQq.
    QqSocialHelper.shareToQzone(this?.activity ?: getCurrentActivity(), title, description, imageUrl, linkUrl, miniProgramPath, if (this != null && this.activity is BaseSocialActivity<*>) callback else null)
}

fun Activity?.shareTextToQq(title: String?, description: String?, imageUrl: String?, linkUrl: String?, miniProgramPath: String?, callback: ShareCallback?) {
    QqSocialHelper.shareToQzone(this ?: getCurrentActivity(), title, description, imageUrl, linkUrl, miniProgramPath, if (this is BaseSocialActivity<*>) callback else null)
}

fun Fragment?.shareMiniAppToWeChat(title: String, desc: String, image: String, link: String, miniLink: String, callback: ShareCallback?) {
    // WeChat sharing takes no activity here; the receiver only decides whether the callback is
    // passed.
    WeChatSocial.shareMiniProgram(title, desc, image, link, miniLink, if (this != null && this.activity is BaseSocialActivity<*>) callback else null)
}

fun Activity?.shareMiniAppToWeChat(title: String, desc: String, image: String, link: String, miniLink: String, callback: ShareCallback?) {
    WeChatSocial.shareMiniProgram(title, desc, image, link, miniLink, if (this is BaseSocialActivity<*>) callback else null)
}

/**
 * Share link to timeline.
 *
 * @param callback The callback of share result.
 */
fun Fragment?.shareLinkToWeChat(title: String,
                                desc: String,
                                imageUrl: String? = null,
                                link: String,
                                callback: ShareCallback? = null) {
    val activity = this?.activity
    // imageUrl and callback default to null, and no silent flag is passed here, while the Activity
    // form forwards silent as given.
    WeChatSocial.shareToTimeline(title, desc, imageUrl, link, if (this != null && activity is BaseSocialActivity<*>) callback else null)
}

/**
 * Share link to timeline.
 *
 * @param callback The callback of share result.
 * @param silent 是否静默分享。
 */
fun Activity?.shareLinkToWeChat(title: String,
                                desc: String,
                                imageUrl: String?,
                                link: String,
                                callback: ShareCallback?,
                                silent: Boolean) {
    WeChatSocial.shareToTimeline(title, desc, imageUrl, link, if (this is BaseSocialActivity<*>) callback else null, silent)
}

fun Fragment?.shareWebPageToWeChat(title: String,
                                   desc: String,
                                   image: String,
                                   link: String,
                                   callback: ShareCallback?) {
    val activity = this?.activity
    // Goes to shareToSession, with the same callback rule as the other WeChat helpers.
    WeChatSocial.shareToSession(title, desc, image, link, if (this != null && activity is BaseSocialActivity<*>) callback else null)
}

/**
 * 生成分享文本
 *
 * @param title 标题
 * @param link 链接
 * @param appName 分享出处，显示在链接之后
 */
fun buildShareText(title: String, link: String, appName: String): String {
    // For title "T", link "L" and appName "A", this yields "了解一下：T L （来自@A）".
    val text = StringBuilder()
            .append("了解一下：")
            .append(title)
            .append(" ")
            .append(link)
            .append(" （来自@")
            .append(appName)
            .append("）")
    return text.toString()
}
