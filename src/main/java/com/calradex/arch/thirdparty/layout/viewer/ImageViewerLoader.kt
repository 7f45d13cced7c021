package com.calradex.arch.thirdparty.layout.viewer

import android.widget.ImageView

/**
 * Loads the picture at position of the viewer's imageData into the page's image view.
 */
interface ImageViewerLoader<T> {
    fun loadImage(position: Int, source: T, imageView: ImageView)
}
