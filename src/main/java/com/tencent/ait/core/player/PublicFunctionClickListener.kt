/*
 * Turns a Kotlin lambda into a public View.OnClickListener by forwarding each click to it.
 */
package com.tencent.ait.core.player

import android.view.View

class PublicFunctionClickListener(private val handler: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        handler(view)
    }
}
