/*
 * Adds chainable extensions to the generated Glide request types: a cross-fade transition,
 * placeholder shortcuts that use this module's drawables, and a request that decodes into
 * BitmapPalette with a matching transition. Each one returns the request so calls can be chained.
 */
package com.tencent.ait.core.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.calradex.arch.image.GlideRequest
import com.calradex.arch.image.GlideRequests
import com.calradex.arch.image.palette.BitmapPalette
import com.calradex.arch.image.palette.PaletteTransitionOptions
import com.tencent.ait.core.R

/**
 * ### GlideRequest扩展方法
 */

fun GlideRequest<Drawable>.crossFade(): GlideRequest<Drawable> {
    return transition(DrawableTransitionOptions.withCrossFade())
}


/**
 * Callers can leave out resId to get the standard placeholder. placeholderCircle and
 * placeholderWithCorners go through here with their own drawables.
 */
fun <T> GlideRequest<T>.placeholder2(resId: Int = R.drawable.core_place_holder): GlideRequest<T> {
    return placeholder(resId)
}

fun <T> GlideRequest<T>.placeholderCircle(): GlideRequest<T> {
    return placeholder2(R.drawable.core_place_holder_circle)
}

fun <T> GlideRequest<T>.placeholderWithCorners(): GlideRequest<T> {
    return placeholder2(R.drawable.core_place_holder_with_corners)
}


/**
 * Switches decoding to BitmapPalette. crossFadePalette accepts only the
 * GlideRequest<BitmapPalette> that this returns.
 */
fun GlideRequests.asPaletteBitmap(): GlideRequest<BitmapPalette> {
    return `as`(BitmapPalette::class.java)
}

fun GlideRequest<BitmapPalette>.crossFadePalette(): GlideRequest<BitmapPalette> {
    return transition(PaletteTransitionOptions.create())
}
