/*
 * Glide calls transcode to turn a decoded bitmap resource into a palette resource. The options are
 * ignored, and the given resource object is wrapped as it is.
 */
package com.calradex.arch.image.palette

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.Resource

/**
 * 当使用[android.support.v7.graphics.Palette]来处理图像后的资源转换器
 */
class BitmapPaletteTranscoder : com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Bitmap, BitmapPalette> {
    override fun transcode(toTranscode: Resource<Bitmap>, options: com.bumptech.glide.load.Options): Resource<BitmapPalette> {
        return BitmapPaletteResource(toTranscode)
    }
}
