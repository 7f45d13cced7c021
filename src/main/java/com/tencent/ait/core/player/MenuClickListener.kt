/*
 * Contract that receives the view whose menu was clicked.
 */
package com.tencent.ait.core.player

import android.view.View

interface MenuClickListener {
    fun onMenuClick(view: View)
}
