/*
 * Extracts a palette from the lower part of a bitmap once, at construction, and keeps the
 * uncropped bitmap alongside it.
 */
package com.calradex.arch.image.palette

import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.graphics.Palette

/**
 * 当使用[Palette]进行图像取色时的包装类,主要用于传递数据.
 */
class BitmapPalette(bmp: Bitmap) {
    private val bitmap: Bitmap = bmp
    private val palette: Palette

    /**
     * A height of 1000 crops rows 600 to 999. Below height 3 the crop has zero rows, and
     * createBitmap throws.
     */
    init {
        // 仅取图像下方40%的区域进行取色
        val tmp = Bitmap.createBitmap(bitmap, 0, (bitmap.height * 0.6f).toInt(), bitmap.width, (bitmap.height * 0.4f).toInt())
        palette = Palette.Builder(tmp).generate()
        tmp.recycle()
    }

    fun getBitmap(): Bitmap {
        return bitmap
    }

    fun getDominantColor(): Int {
        return palette.getDominantColor(Color.GRAY)
    }
}
