/*
 * Turns a Kotlin lambda into a View.OnClickListener by forwarding each click to it.
 */
package com.tencent.ait.core.player

import android.view.View

internal class PackageClickListener(private val handler: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        handler(view)
    }
}
