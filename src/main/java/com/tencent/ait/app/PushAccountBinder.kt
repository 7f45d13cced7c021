/*
 * Binds the push account to the user's id when the login state becomes logged in with a user, and
 * rebinds it to "*" in every other case.
 */
package com.tencent.ait.app

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.data.User
import com.calradex.arch.utils.Logger.verbose
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.android.tpush.XGPushManager

/**
 * 信鸽推送服务账号绑定
 */
class PushAccountBinder : UserStateSubscriber() {
    override fun onStateChanged(isLoggedIn: Boolean, user: User?) {
        if (isLoggedIn && user != null) {
            verbose("用户登录，重新注册信鸽推送服务")
            XGPushManager.bindAccount(getApplicationContext(), user.id)
        } else {
            verbose("用户退出登录，信鸽推送服务注销用户账户")
            XGPushManager.bindAccount(getApplicationContext(), "*")
        }
    }
}
