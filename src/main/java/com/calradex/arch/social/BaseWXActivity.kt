/*
 * Base screen that hands each intent it receives to the WeChat SDK, which then calls back onReq or
 * onResp on this activity.
 */
package com.calradex.arch.social

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.calradex.arch.social.wechat.WeChatSocial
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

abstract class BaseWXActivity : AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatSocial.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, this.intent would still be the first launch intent, and the SDK would
        // handle that old intent again.
        setIntent(intent)
        WeChatSocial.wxApi.handleIntent(this.intent, this)
    }
}
