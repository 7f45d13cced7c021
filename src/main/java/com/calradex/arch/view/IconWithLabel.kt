/*
 * A vertical, centered LinearLayoutCompat that builds an ImageView above a TextView in code and
 * styles both from the iwl_ XML attributes when attrs are given. Every constructor goes through
 * initViews, which creates the lateinit children that setIcon and setLabel later change. Without
 * attrs, both children are added at wrap-content size with default styling and no content.
 */
package com.calradex.arch.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.R
import com.calradex.arch.utils.DensityUtils.dpToPixels
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class IconWithLabel : LinearLayoutCompat {
    private lateinit var mIvIcon: ImageView
    private lateinit var mTvLabel: TextView

    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        setGravity(Gravity.CENTER)
        orientation = VERTICAL

        mIvIcon = ImageView(context)
        val iconLayoutParams = LinearLayoutCompat.LayoutParams(wrapContent, wrapContent)

        mTvLabel = TextView(context)
        val labelLayoutParams = LinearLayoutCompat.LayoutParams(wrapContent, wrapContent)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.IconWithLabel)
            // Width and height both read iwl_icon_size, so the icon is square; when the attribute
            // is unset, the wrapContent fallback is returned unchanged and the icon stays
            // wrap-content.
            iconLayoutParams.width = array.getDimensionPixelSize(R.styleable.IconWithLabel_iwl_icon_size, wrapContent)
            iconLayoutParams.height = array.getDimensionPixelSize(R.styleable.IconWithLabel_iwl_icon_size, wrapContent)
            // A missing iwl_icon gives resource id 0, which leaves the ImageView without an image.
            mIvIcon.setImageResource(array.getResourceId(R.styleable.IconWithLabel_iwl_icon, 0))
            val iconSelector = array.getDrawable(R.styleable.IconWithLabel_iwl_icon_selector)
            // From API 23 the selector is drawn over the icon as its foreground, where every View
            // supports one; on older versions it becomes the background and is drawn behind the
            // icon instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mIvIcon.foreground = iconSelector
            } else {
                mIvIcon.background = iconSelector
            }

            // The size is read as pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
            // second time; when iwl_text_size is unset, dpToPixels(12) is used.
            mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.IconWithLabel_iwl_text_size, dpToPixels(12)).toFloat())
            mTvLabel.textColor = array.getColor(R.styleable.IconWithLabel_iwl_text_color, Color.GRAY)
            mTvLabel.text = array.getText(R.styleable.IconWithLabel_iwl_text)

            // The spacing becomes the label's top margin, so it only separates the label from the
            // icon; it defaults to 0.
            labelLayoutParams.topMargin = array.getDimensionPixelSize(R.styleable.IconWithLabel_iwl_space_size, 0)
            // Recycling returns the TypedArray for reuse, so no attribute may be read after this
            // call.
            array.recycle()
        }

        // The icon is added before the label, so with VERTICAL orientation it sits on top.
        addView(mIvIcon, iconLayoutParams)
        addView(mTvLabel, labelLayoutParams)
    }

    fun setIcon(@DrawableRes resId: Int) {
        mIvIcon.setImageResource(resId)
    }

    fun setLabel(@StringRes resId: Int) {
        // Resolves the string through the view's context and passes it to the String overload.
        setLabel(context.getString(resId))
    }

    fun setLabel(s: String) {
        mTvLabel.text = s
    }
}
