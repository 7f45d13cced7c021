package com.tencent.ait.core.user

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.data.User
import com.calradex.arch.social.data.UserSerializer

object UserSession : Handler.Callback {
    private var currentUser: User? = null
    private val profilePrefs: SharedPreferences = getApplicationContext().getSharedPreferences("profile", Context.MODE_PRIVATE)
    /**
     * Bound to the main looper, so posted logouts always run on the main thread.
     */
    private val handlerLazy by lazy {
        Handler(Looper.getMainLooper(), UserSession)
    }

    fun setUser(user: User): UserSession {
        val token = user.token
        val current = currentUser
        // An update with an empty token keeps the token of the user already in memory. A user
        // stored only in prefs and not yet loaded is not consulted.
        if (current != null && token.isEmpty()) {
            user.token = current.token
        }
        // The user is persisted before the in-memory swap and the notification.
        profilePrefs.edit().putString("profile_user", UserSerializer.toJson(user)).apply()
        currentUser = user
        UserStateBus.notifyUserState(isLoggedIn(), getUser())
        return this
    }

    fun getUser(): User? {
        // A missing key leaves currentUser null, so prefs are re-read on every call until a user
        // is set.
        if (currentUser == null) {
            val string = profilePrefs.getString("profile_user", null)
            currentUser = string?.let { UserSerializer.fromJson(it) }
        }
        return currentUser
    }

    /**
     * Logged in means only that a user object exists. The token is not checked.
     */
    fun isLoggedIn(): Boolean = getUser() != null

    /**
     * 用户退出登录
     */
    fun logout() {
        // Memory must be cleared and the key removed before notifying. Otherwise getUser() would
        // reload the stored user and report a logged-in state. The key goes first: a getUser() on
        // another thread (a request signing itself) between the two would reload the stored user.
        profilePrefs.edit().remove("profile_user").apply()
        currentUser = null
        UserStateBus.notifyUserState(isLoggedIn(), currentUser)
    }

    /**
     * 切换到主线程，执行登出操作
     */
    fun postLogout() {
        val message = getHandler().obtainMessage()
        // 1 is the only code handleMessage acts on.
        message.what = 1
        message.sendToTarget()
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1) {
            logout()
        }
        // Every message is consumed, including unknown codes.
        return true
    }

    private fun getHandler(): Handler {
        return handlerLazy
    }
}
