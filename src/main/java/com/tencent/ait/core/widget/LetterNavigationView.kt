// The side letter index of the brand lists: a column of letters; touching or sliding over one tells the listener its position, letter and value.
package com.tencent.ait.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class LetterNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnItemSelectedListener {
        /** [floatingView] is the letter view under the finger. */
        fun onSelected(position: Int, positionItem: Any?, positionValue: Any?, floatingView: View)
    }

    private var mListener: OnItemSelectedListener? = null
    private var mLetters: List<Pair<Any, Any>> = emptyList()
    private var mSelected = -1

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setOnItemSelected(listener: OnItemSelectedListener?) {
        mListener = listener
    }

    /** Each pair is a letter to show and the value handed back with it. */
    fun setLetters(letters: List<Pair<Any, Any>>) {
        mLetters = ArrayList(letters)
        removeAllViews()
        for ((letter, _) in mLetters) {
            addView(TextView(context).apply {
                text = letter.toString()
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#FF848E98"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> select(indexAt(event.y))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mSelected = -1
        }
        return true
    }

    private fun indexAt(y: Float): Int = (0 until childCount).firstOrNull { y < getChildAt(it).bottom } ?: childCount - 1

    private fun select(index: Int) {
        if (index < 0 || index == mSelected) return
        mSelected = index
        mListener?.onSelected(index, mLetters[index].first, mLetters[index].second, getChildAt(index))
    }
}
