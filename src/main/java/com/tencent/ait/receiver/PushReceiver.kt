/*
 * Receives XG push callbacks (registration, tag changes, custom messages, notifications shown and
 * clicked) and only logs each result; nothing is stored or acted on. Registration is logged at
 * info level, and every other callback at verbose.
 */
package com.tencent.ait.receiver

import android.content.Context

import com.calradex.arch.utils.Logger
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class PushReceiver : XGPushBaseReceiver() {
    /**
     * 通知被展示时，回调该方法。
     */
    override fun onNotifactionShowedResult(context: Context, result: XGPushShowedResult) {
        Logger.verbose("收到推送：$result")
    }

    override fun onSetTagResult(context: Context, errorCode: Int, tagName: String?) {
        Logger.verbose("标签设置完成：code = $errorCode , tag = $tagName")
    }

    override fun onDeleteTagResult(context: Context, errorCode: Int, tagName: String?) {
        Logger.verbose("标签删除完成：code = $errorCode , tag = $tagName")
    }

    override fun onRegisterResult(context: Context, errorCode: Int, result: XGPushRegisterResult?) {
        // The result is nullable and errorCode is not checked; both are logged as received.
        Logger.info("信鸽服务注册成功回调：code = $errorCode , result = $result")
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        Logger.verbose("信鸽服务注销回调：code = $errorCode")
    }

    /**
     * 接收到推送下来的自定义消息。
     */
    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        Logger.verbose("收到自定义消息：$message")
    }

    /**
     * 当通知被打开或者被点击时，该回调函数被触发。
     */
    override fun onNotifactionClickedResult(context: Context?, result: XGPushClickedResult?) {
        // Context and result may be null here and are only interpolated, so a null result prints
        // as the text null.
        Logger.verbose("点击了推送：result = $result")
    }
}
