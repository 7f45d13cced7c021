/*
 * Contract for loading an image from a URL into an ImageView.
 */
package com.tencent.ait.core.player

import android.widget.ImageView

interface MediaImageLoader {

    fun onMediaImageLoad(imageView: ImageView, imageUrl: String)
}
