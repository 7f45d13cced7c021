/*
 * Receives the outcome of a share for a Social target. When a caller omits the message, the
 * default is read from the application's string resources at call time.
 */
package com.calradex.arch.social

import com.calradex.arch.config.getApplicationContext

interface ShareCallback {
    fun onSuccess(social: Social, message: String = getApplicationContext().getString(R.string.arch_social_share_success))

    fun onFailure(social: Social, message: String = getApplicationContext().getString(R.string.arch_social_share_failure))

    fun onCancel(social: Social, message: String = getApplicationContext().getString(R.string.arch_social_share_cancel))
}
