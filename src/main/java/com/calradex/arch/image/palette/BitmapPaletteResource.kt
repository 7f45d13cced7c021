/*
 * Wraps a Glide bitmap resource so it can be handed out as a BitmapPalette, while size and
 * recycling go to the wrapped bitmap resource.
 */
package com.calradex.arch.image.palette

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.Resource

/**
 * 当使用[android.support.v7.graphics.Palette]来处理图像后的资源包装类
 */
class BitmapPaletteResource(private val bitmapResource: Resource<Bitmap>) : Resource<BitmapPalette> {

    override fun get(): BitmapPalette {
        return getPalette()
    }

    override fun getResourceClass(): Class<BitmapPalette> {
        return BitmapPalette::class.java
    }

    /**
     * Each call, including every get(), builds a new BitmapPalette and so reruns the crop and
     * palette extraction.
     */
    fun getPalette(): BitmapPalette {
        return BitmapPalette(bitmapResource.get())
    }

    override fun getSize(): Int {
        return bitmapResource.getSize()
    }

    override fun recycle() {
        bitmapResource.recycle()
    }
}
