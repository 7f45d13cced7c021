/*
 * A text view that shows the current page as "current/total" text. It does this by implementing
 * the page listener, and all three standard view constructors pass straight to the support text
 * view.
 */
package com.calradex.arch.thirdparty.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class TextViewPagerIndicator : AppCompatTextView, PageIndicatorListener {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("SetTextI18n")
    override fun showPage(page: Int, count: Int) {
        // Page is treated as zero-based, while count is shown as given: showPage(0, 5) displays
        // "1/5".
        text = "${page + 1}/${count}"
    }
}
