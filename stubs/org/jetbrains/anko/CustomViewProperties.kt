// Stand-in for Anko (org.jetbrains.anko): view property extensions (textColor, backgroundColor,
// backgroundDrawable).
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

/**
 * Both getters here return a value, the text color or the background ColorDrawable's color (0
 * otherwise), whereas Anko's getters throw.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
