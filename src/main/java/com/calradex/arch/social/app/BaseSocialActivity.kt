/*
 * Base activity that passes results from the WeChat, Weibo and QQ SDKs on to their helpers through
 * lifecycle callbacks. WeChat intents are handled on create and on each new intent, with this
 * activity as the event handler, and a WeChat response closes the activity without animation.
 */
package com.calradex.arch.social.app

import android.content.Intent
import android.os.Bundle
import com.calradex.arch.app.SwipeBackArchActivity
import com.calradex.arch.social.qq.QqSocialHelper
import com.calradex.arch.social.wechat.WeChatSocial
import com.calradex.arch.social.weibo.WeiboShareHelper
import com.calradex.arch.utils.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import nucleus5.presenter.Presenter

/**
 * @description 实现了社交分享功能的基类
 * @see BaseNoPresenterShareActivity
 */
open class BaseSocialActivity<P : Presenter<*>> : SwipeBackArchActivity<P>(),
    IWXAPIEventHandler {
    /**
     * Built on first use, so the Weibo helper exists once a share or a new intent needs it.
     */
    private val mWeiboUtil: WeiboShareHelper by lazy { WeiboShareHelper() }

    fun getWeiboUtil(): WeiboShareHelper {
        return mWeiboUtil
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatSocial.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mWeiboUtil.handleResult(intent)
        WeChatSocial.wxApi.handleIntent(intent, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        QqSocialHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResp(response: BaseResp) {
        // 调用微信统一的回调处理
        WeChatSocial.onResponse(response)
        // Finishing right after the response with a zero transition removes this page as soon as
        // WeChat returns.
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onReq(requeste: BaseReq) {
        Logger.verboseLazy { "WeChat Req : $requeste" }
    }
}
