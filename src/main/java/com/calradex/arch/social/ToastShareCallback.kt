package com.calradex.arch.social

import android.widget.Toast
import com.calradex.arch.config.sApplicationContext

open class ToastShareCallback : ShareCallback {
    override fun onSuccess(social: Social, message: String) {
        Toast.makeText(sApplicationContext(), SocialResources.SocialStrings.arch_social_share_success, Toast.LENGTH_SHORT).show()
    }

    override fun onFailure(social: Social, message: String) {
        Toast.makeText(sApplicationContext(), SocialResources.SocialStrings.arch_social_share_failure, Toast.LENGTH_SHORT).show()
    }

    override fun onCancel(social: Social, message: String) {
        Toast.makeText(sApplicationContext(), SocialResources.SocialStrings.arch_social_share_cancel, Toast.LENGTH_SHORT).show()
    }
}
