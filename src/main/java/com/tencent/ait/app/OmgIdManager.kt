package com.tencent.ait.app

import com.calradex.arch.config.applicationContext
import com.calradex.arch.utils.debug
import com.calradex.arch.utils.info
import com.tencent.ait.AppConfig
import com.tencent.ait.core.UserPrefs
import com.tencent.omgid.exception.IllegalParamException
import com.tencent.stat.StatService
import java.lang.ref.SoftReference
import java.util.Properties

/**
 * Soft reference lets the listener be collected under memory pressure; register then builds a
 * fresh one.
 */
private var cachedCallback: SoftReference<com.tencent.omgid.exception.a_2>? = null

fun register() {
    "注册OMG ID回调，获取OMG ID".debug()
    // Reuses the cached listener while it is still reachable, otherwise creates and caches a new
    // one.
    val callback =
            cachedCallback?.get() ?:
                    (OmgIdErrorListener(::reportOmgIdError)).also {
                        cachedCallback = SoftReference(it)
                    }
    com.tencent.omgid.a_2.a(callback)
    com.tencent.omgid.a_2.b(com.leon.channel.a.a_2.a(applicationContext))
}

fun unregister() {
    "注销OMG ID回调".debug()
    com.tencent.omgid.b_2.h()?.i()
}

fun fetchOmgId() {
    // If this call returns null, OmgIdCallback is never attached.
    com.tencent.omgid.b_2.a(applicationContext, AppConfig.omgIdAppId, null, null, null, null)?.a(OmgIdCallback)
}

private fun reportOmgIdError(e: IllegalParamException) {
    // 统计失败的原因
    Properties().also {
        // Properties holds only strings, so the code is stored as its decimal text.
        it.setProperty("err_code", "${e.errorCode}")
        it.setProperty("err_msg", e.message)
        StatService.trackCustomKVEvent(applicationContext, "boss_omgid_error", it)
    }
}

private object OmgIdCallback : com.tencent.omgid.d_2 {
    override fun a(code: Int, omgId: String?, bzId: String?) {
        "OMG ID回调结果：code = $code , omgId = $omgId , bizId = $bzId".info()
        // Only code 0 updates the stored ids; a 0 with a null id or bizId throws.
        if (code == 0) {
            UserPrefs.omgId = omgId!!
            UserPrefs.bizId = bzId!!
        }
    }

}
