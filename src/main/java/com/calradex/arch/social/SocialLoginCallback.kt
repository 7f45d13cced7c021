package com.calradex.arch.social

import com.calradex.arch.config.sApplicationContext
import com.calradex.arch.social.data.User

interface SocialLoginCallback {
    fun onStart()

    fun onSuccess(social: Social, user: User, message: String = sApplicationContext().getString(SocialResources.SocialStrings.arch_social_login_success))

    fun onFaiulre(message: String = sApplicationContext().getString(SocialResources.SocialStrings.arch_social_login_failure))

    fun onCancel(message: String = sApplicationContext().getString(SocialResources.SocialStrings.arch_social_login_cancel))
}
