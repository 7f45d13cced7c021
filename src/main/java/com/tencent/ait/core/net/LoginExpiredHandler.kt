/*
 * Inspects each parsed Result passed to onResult. For codes 20005, 20201 and 20202 it logs the
 * code and message, then ends the user session. If that result also carries data, its code is
 * rewritten to 10000.
 */
package com.tencent.ait.core.net

import com.calradex.arch.rx.Result
import com.calradex.arch.rx.ResultInterceptor
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.user.UserSession

/**
 * 处理登录已过期的逻辑
 */
class LoginExpiredHandler : ResultInterceptor{
    override fun onResult(data: Result<*>) {
        when(data.code){
            20005, 20201, 20202->{
                Logger.warn("登录已过期，code = ${data.code} , message = ${data.msg}")
                // 根据当前线程选择退出登录的方式
                if (Thread.currentThread().name == "main") {
                    UserSession.logout()
                } else {
                    UserSession.postLogout()
                }
                // Results whose data is null keep their original expired code.
                data.apply {
                    if (this.data != null) {
                        code = 10000
                    }
                }
            }
        }
    }
}
