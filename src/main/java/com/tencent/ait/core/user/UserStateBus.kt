/*
 * Holds the UserStateSubscriber list and pushes login state to it; UserSession calls
 * notifyUserState after each user change.
 */
package com.tencent.ait.core.user

import com.calradex.arch.social.data.User

object UserStateBus {
    private val subscribers: MutableList<UserStateSubscriber> = arrayListOf()

    fun subscribe(subscriber: UserStateSubscriber) {
        subscribers.add(subscriber)
        // 立即调用一次，用以更新状态
        subscriber.updateState(UserSession.isLoggedIn(), UserSession.getUser())
    }

    fun unsubscribe(subscriber: UserStateSubscriber) {
        subscribers.remove(subscriber)
    }

    fun notifyUserState(isLoggedIn: Boolean, user: User?) {
        // Loops over a copy, so a subscriber may subscribe or unsubscribe inside its own callback.
        for (subscriber in subscribers.toList()) {
            subscriber.updateState(isLoggedIn, user)
        }
    }
}
