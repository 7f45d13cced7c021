/*
 * Renders a drawable resource as an inline text span, fixed to the given width and height and
 * vertically centred in its line. getSize reports the drawable's width as the span's advance and
 * reshapes the line's font metrics around the icon. draw paints a backgroundColor rectangle over
 * the line box, then shifts the canvas so the icon sits midway between the line's top and bottom.
 */
package com.calradex.arch.thirdparty.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.style.DynamicDrawableSpan

/**
 * 自定义[DynamicDrawableSpan]，实现图片与文本垂直中对齐
 */
class DrawableCenterSpan(context: Context, resId: Int, width: Int, height: Int) : DynamicDrawableSpan() {

    /**
     * resId must resolve to a drawable, because getSize and draw dereference it with !!.
     */
    private var drawable: Drawable? = ContextCompat.getDrawable(context, resId)

    private var backgroundColor: Int = 0

    init {
        drawable?.setBounds(0, 0, width, height)
    }

    override fun getDrawable(): Drawable? {
        return drawable
    }

    /**
     * Example: font height 40 and drawable height 30 give centerY 10, so ascent is -25 and descent
     * is 5. The return value is the bounds' right edge, which is the width because the bounds
     * start at 0.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fontMetricsInt: Paint.FontMetricsInt?): Int {
        val drawable = getDrawable()!!
        val rect = drawable.bounds
        if (fontMetricsInt != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            val centerY = fontHeight / 4
            val halfDrHeight = drHeight / 2
            val top = halfDrHeight + centerY
            val bottom = halfDrHeight - centerY
            fontMetricsInt.ascent = -top
            fontMetricsInt.top = fontMetricsInt.ascent
            fontMetricsInt.bottom = bottom
            fontMetricsInt.descent = bottom
        }

        return rect.right
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = backgroundColor
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        paint.color = backgroundColor
        canvas.drawRect(x, top.toFloat(), x + getDrawable()!!.intrinsicWidth.toFloat(), bottom.toFloat(), paint)
        val drawable = getDrawable()!!
        canvas.save()
        // Example: with line top 0, bottom 40 and icon height 30, transY is 10, so the icon is
        // drawn from 5 to 35. The save/restore pair stops the translation from leaking into later
        // drawing.
        val transY = bottom - top - drawable.bounds.bottom
        // 下面这行是实现核心功能，将图片居中显示
        canvas.translate(x, (transY / 2 + top).toFloat())

        drawable.draw(canvas)
        canvas.restore()
    }
}
