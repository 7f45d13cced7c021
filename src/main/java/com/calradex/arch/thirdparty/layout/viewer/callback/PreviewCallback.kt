package com.calradex.arch.thirdparty.layout.viewer.callback

import com.calradex.arch.thirdparty.layout.viewer.widget.ScaleImageView

/**
 * Told of the image viewer's state: 1 opening, 3 open, 5 closing, 7 closed. imagePager is the
 * current page, null once closed.
 */
interface PreviewCallback {
    fun onPreviewStatus(state: Int, imagePager: ScaleImageView?)
}
