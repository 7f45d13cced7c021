/*
 * Open ShareCallback that shows a short toast on the application context for each outcome. The
 * toast text comes from fixed string resources, not from the message argument.
 */
package com.calradex.arch.social

import android.widget.Toast
import com.calradex.arch.config.getApplicationContext

open class ToastShareCallback : ShareCallback {
    override fun onSuccess(social: Social, message: String) {
        Toast.makeText(getApplicationContext(), R.string.arch_social_share_success, Toast.LENGTH_SHORT).show()
    }

    override fun onFailure(social: Social, message: String) {
        Toast.makeText(getApplicationContext(), R.string.arch_social_share_failure, Toast.LENGTH_SHORT).show()
    }

    override fun onCancel(social: Social, message: String) {
        Toast.makeText(getApplicationContext(), R.string.arch_social_share_cancel, Toast.LENGTH_SHORT).show()
    }
}
