/*
 * Turns a WeChat login response into the URL that exchanges the response code for an access token,
 * and hands the URL to the subclass through getAuth; incoming requests are ignored.
 */
package com.calradex.arch.social

import com.calradex.arch.social.wechat.WeChatSocial
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

abstract class BaseWXEntryActivity : BaseWXActivity() {
    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // The response is read as SendAuth.Resp, and its code is the authorization code that the
        // URL exchanges.
        val code = (resp as SendAuth.Resp).code
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                .plus("appid=").plus(WeChatSocial.appId)
                .plus("&secret=").plus(WeChatSocial.appSecret)
                .plus("&code=").plus(code)
                .plus("&grant_type=authorization_code")
        getAuth(url)
    }

    /**
     * Subclasses perform the request for authUrl; this class never calls onSignInSuccess itself.
     */
    abstract fun getAuth(authUrl: String)

    abstract fun onSignInSuccess(user: String)


}
