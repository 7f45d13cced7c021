/*
 * Shows a toast-like text view that fades in, holds, fades out and then hides itself each time
 * showToast is called. The steps are chained through the view's animator: the fade-in end listener
 * posts FadeOutTask after a delay, that task starts the fade-out, and the fade-out's end listener
 * sets the view INVISIBLE. The task and the two listeners are created once and reused, so
 * removeCallbacks and setListener can reach the same instances to stop a run already in progress.
 */
package com.tencent.ait.core.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.support.v7.widget.AppCompatTextView
import com.calradex.arch.utils.DensityUtils
import com.tencent.ait.core.R

public class AnimateToastView : AppCompatTextView {

    private val fadeOutTask = FadeOutTask()
    private val fadeInEndListener = FadeInEndListener()
    private val hideEndListener = HideEndListener()

    /**
     * Each constructor applies the same look: 40dp horizontal padding, centred white 15sp text and
     * the toast background drawable.
     */
    public constructor(context: Context?) : super(context) {
        val padding = DensityUtils.dpToPx(40)
        setPadding(padding, 0, padding, 0)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setBackgroundResource(R.drawable.core_animate_toast_view_background)
    }

    public constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val padding = DensityUtils.dpToPx(40)
        setPadding(padding, 0, padding, 0)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setBackgroundResource(R.drawable.core_animate_toast_view_background)
    }

    public constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val padding = DensityUtils.dpToPx(40)
        setPadding(padding, 0, padding, 0)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setBackgroundResource(R.drawable.core_animate_toast_view_background)
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending fade-out and the running animation so neither touches the view after
        // it leaves the window. The listener is cleared before cancel so the cancel does not fire
        // an end callback.
        removeCallbacks(fadeOutTask)
        animate().setListener(null).cancel()
        visibility = INVISIBLE
    }

    public fun showToast() {
        // When a toast is shown again mid-run, clearing the listener before cancel stops a stale
        // end callback from hiding the view or posting a second fade-out.
        animate().setListener(null).cancel()
        removeCallbacks(fadeOutTask)
        visibility = VISIBLE
        // Fades from the current alpha to 1 over 600 ms. Starting from alpha 0, a full run is 600
        // ms in, a 1000 ms hold and 600 ms out, about 2.2 s in total.
        animate().alpha(1f).setDuration(600L).setListener(fadeInEndListener).start()
    }

    private inner class FadeInEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            postDelayed(fadeOutTask, 1000L)
        }
    }

    private inner class FadeOutTask : Runnable {
        override fun run() {
            // Sets full opacity first so the 600 ms fade-out always starts from 1.
            this@AnimateToastView.alpha = 1f
            this@AnimateToastView.animate().alpha(0f).setDuration(600L)
                .setListener(hideEndListener).start()
        }
    }

    private inner class HideEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            // INVISIBLE, unlike GONE, keeps the view's space in the layout.
            this@AnimateToastView.visibility = INVISIBLE
        }
    }
}
