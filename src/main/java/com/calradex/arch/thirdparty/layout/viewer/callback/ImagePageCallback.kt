package com.calradex.arch.thirdparty.layout.viewer.callback

import com.calradex.arch.thirdparty.layout.viewer.widget.ScaleImageView

/**
 * Told of the page the image viewer shows: the start page when it opens and each page swiped to.
 */
interface ImagePageCallback {
    fun onPageSelected(position: Int, view: ScaleImageView?)
}
