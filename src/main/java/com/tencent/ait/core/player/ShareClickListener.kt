/*
 * Turns a Kotlin lambda into a View.OnClickListener; SharePanel uses it for its buttons.
 */
package com.tencent.ait.core.player

import android.view.View

class ShareClickListener(private val handler: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        handler(view)
    }
}
