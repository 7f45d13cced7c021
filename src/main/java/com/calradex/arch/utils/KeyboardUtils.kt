// Hides the soft keyboard of a fragment's window.
package com.calradex.arch.utils

import android.content.Context
import android.support.v4.app.Fragment
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideSoftInput(fragment: Fragment) {
        // Any view in the window supplies its token: the activity's focused view first, else the
        // fragment's root view. With neither, nothing happens.
        val view = fragment.activity?.currentFocus ?: fragment.view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
