/*
 * Connects the OMG ID SDK. register sets its exception listener and distribution channel,
 * fetchOmgId requests an id, and unregister detaches the manager. Parameter errors are sent as a
 * custom stat event with their code and message. A successful result stores the OMG ID and
 * business id in user preferences.
 */
package com.tencent.ait.app

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.Logger.debug
import com.calradex.arch.utils.Logger.info
import com.tencent.ait.AppConfig
import com.tencent.ait.core.UserPrefs
import com.tencent.omgid.exception.IllegalParamException
import com.tencent.stat.StatService
import java.lang.ref.SoftReference
import java.util.Properties

/**
 * Under memory pressure the soft reference may be cleared, and register then builds a new
 * listener.
 */
private var cachedCallback: SoftReference<com.tencent.omgid.exception.ExceptionListener>? = null

fun register() {
    debug("注册OMG ID回调，获取OMG ID")
    val callback =
            cachedCallback?.get() ?:
                    (OmgIdErrorListener(::reportOmgIdError)).also {
                        cachedCallback = SoftReference(it)
                    }
    com.tencent.omgid.OmgIdConfig.setExceptionListener(callback)
    com.tencent.omgid.OmgIdConfig.setChannel(com.leon.channel.helper.ChannelReaderUtil.getChannel(getApplicationContext()))
}

fun unregister() {
    debug("注销OMG ID回调")
    com.tencent.omgid.OmgIdManager.getInstance()?.unregister()
}

fun fetchOmgId() {
    com.tencent.omgid.OmgIdManager.getInstance(getApplicationContext(), AppConfig.omgIdAppId, null, null, null, null)?.register(OmgIdCallback)
}

private fun reportOmgIdError(e: IllegalParamException) {
    // 统计失败的原因
    Properties().also {
        it.setProperty("err_code", "${e.errorCode}")
        it.setProperty("err_msg", e.message)
        StatService.trackCustomKVEvent(getApplicationContext(), "boss_omgid_error", it)
    }
}

private object OmgIdCallback : com.tencent.omgid.OmgIdListener {
    override fun onOmgIdResult(code: Int, omgId: String?, bzId: String?) {
        info("OMG ID回调结果：code = $code , omgId = $omgId , bizId = $bzId")
        // Only code 0 saves anything; the !! throws if either id is missing.
        if (code == 0) {
            UserPrefs.setOmgId(omgId!!)
            UserPrefs.setBizId(bzId!!)
        }
    }

}
