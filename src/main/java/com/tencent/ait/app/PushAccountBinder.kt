package com.tencent.ait.app

import com.calradex.arch.config.applicationContext
import com.calradex.arch.social.data.User
import com.calradex.arch.utils.verbose
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.android.tpush.XGPushManager

/**
 * 信鸽推送服务账号绑定
 */
class PushAccountBinder : UserStateSubscriber() {
    override fun onStateChanged(isLoggedIn: Boolean, user: User?) {
        // Logged in with a null user takes the logout branch too.
        if (isLoggedIn && user != null) {
            "用户登录，重新注册信鸽推送服务".verbose()
            XGPushManager.bindAccount(applicationContext, user.id)
        } else {
            "用户退出登录，信鸽推送服务注销用户账户".verbose()
            // Binds the fixed account "*" in place of a user id.
            XGPushManager.bindAccount(applicationContext, "*")
        }
    }
}
