/*
 * Lets a Drawable transition factory, such as a cross-fade, animate a BitmapPalette result by
 * giving the base class the bitmap it carries. The palette plays no part in the animation.
 */
package com.calradex.arch.image.palette

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.transition.BitmapContainerTransitionFactory
import com.bumptech.glide.request.transition.TransitionFactory

/**
 * 当使用[android.support.v7.graphics.Palette]来处理图像后的过度效果处理类
 */
class PaletteTransition(realFactory: TransitionFactory<Drawable>) : BitmapContainerTransitionFactory<BitmapPalette>(realFactory) {

    override fun getBitmap(current: BitmapPalette): Bitmap = current.getBitmap()
}
