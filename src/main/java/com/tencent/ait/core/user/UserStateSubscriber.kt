/*
 * Filters login updates so onStateChanged fires only when the logged-in flag or user differs from
 * the last values seen, or once when forced. The starting values come from UserSession at
 * construction.
 */
package com.tencent.ait.core.user

import com.calradex.arch.social.data.User

/**
 * @description 观察用户登录状态的变化，执行回调。
 */
abstract class UserStateSubscriber() {
    private var isLoggedIn: Boolean = UserSession.isLoggedIn()
    private var user: User? = UserSession.getUser()

    /**
     * 为true时，下一次更新状态时无论状态是否变化都执行一次回调
     */
    private var initialCalled = false

    /**
     * With true, the next updateState call, such as the one from UserStateBus.subscribe, runs the
     * callback even when nothing changed.
     */
    constructor(callOnInitial: Boolean) : this() {
        this.initialCalled = callOnInitial
    }

    fun updateState(isLoggedIn: Boolean, user: User?) {
        // 在登录或用户发生变化时，执行单次回调
        if (this.isLoggedIn != isLoggedIn || this.user != user || initialCalled) {
            onStateChanged(isLoggedIn, user)
            initialCalled = false
        }
        this.isLoggedIn = isLoggedIn
        this.user = user
    }

    abstract fun onStateChanged(isLoggedIn: Boolean, user: User?)
}
