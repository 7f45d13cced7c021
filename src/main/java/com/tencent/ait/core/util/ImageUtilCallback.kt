// What a screen hears from its picture viewer (ImageUtil); every method is optional.
package com.tencent.ait.core.util

import android.app.Activity

interface ImageUtilCallback {
    /** The viewer has closed. */
    fun onImageUtilDismiss() {}

    /** The viewer opens ([black] true) or has closed: the status bar is to follow. */
    fun applyStatusBarStyle(act: Activity, black: Boolean) {}

    /** The storage rationale is to be shown ([value] true) or is gone. */
    fun showRationale(act: Activity, value: Boolean) {}

    /** Storage permission was refused. */
    fun onPermissionDenied() {}
}
