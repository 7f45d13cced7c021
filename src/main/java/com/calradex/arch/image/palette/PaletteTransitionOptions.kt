/*
 * Builds Glide transition options for BitmapPalette loads where every path ends in a cross-fade.
 * create() goes through the default builder, withBuilder() builds the given builder, and both end
 * in withCrossFade(), which wraps the factory in a PaletteTransition.
 */
package com.calradex.arch.image.palette

import android.graphics.drawable.Drawable

import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.TransitionFactory

/**
 * 当使用[android.support.v7.graphics.Palette]来处理图像后的效果类
 */
class PaletteTransitionOptions : TransitionOptions<PaletteTransitionOptions, BitmapPalette>() {

    companion object {
        fun create(): PaletteTransitionOptions {
            return PaletteTransitionOptions().withDefaultCrossFade()
        }
    }

    fun withBuilder(builder : DrawableCrossFadeFactory.Builder): PaletteTransitionOptions {
        val factory = builder.build()
        return withCrossFade(factory)
    }

    /**
     * transition() keeps a single factory, so the last of these calls decides the effect.
     */
    fun withCrossFade(drawableCrossFadeFactory: TransitionFactory<Drawable>): PaletteTransitionOptions {
        return transition(PaletteTransition(drawableCrossFadeFactory))
    }

    fun withDefaultCrossFade(): PaletteTransitionOptions {
        return withBuilder(DrawableCrossFadeFactory.Builder())
    }
}
