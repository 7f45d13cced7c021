/*
 * Reports a social login: onStart, then success with the Social and User, failure, or cancel. When
 * a caller omits the message, the default comes from the application's string resources.
 */
package com.calradex.arch.social

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.data.User

interface SocialLoginCallback {
    fun onStart()

    fun onSuccess(social: Social, user: User, message: String = getApplicationContext().getString(R.string.arch_social_login_success))

    fun onFailure(message: String = getApplicationContext().getString(R.string.arch_social_login_failure))

    fun onCancel(message: String = getApplicationContext().getString(R.string.arch_social_login_cancel))
}
