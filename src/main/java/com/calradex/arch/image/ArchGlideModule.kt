package com.calradex.arch.image

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.calradex.arch.image.palette.BitmapPalette
import com.calradex.arch.image.palette.BitmapPaletteTranscoder

/**
 * The app's Glide module: Glide's compiler makes [GlideApp] from it, and it lets bitmaps be
 * loaded as [BitmapPalette]s.
 */
@GlideModule
class ArchGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.register(Bitmap::class.java, BitmapPalette::class.java, BitmapPaletteTranscoder())
    }
}
