/*
 * Fades the detail header and toolbar title as the fragment's app bar collapses. It reads and
 * writes the fragment's mTotalScrollRange, mRunning and mResetRunnable.
 */
package com.tencent.ait.flow

import android.support.design.widget.AppBarLayout
import android.view.View

import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import kotlinx.android.synthetic.main.flow_fragment_detail.*

/**
 * 使用alpha动画来实现页面标题的渐变效果
 */
internal class TitleFadeListener(
        private val totalScrollRange: Lazy<Int>,
        private val fragment: FlowDetailFragment
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // Uses the fragment's measured range once set; while it is -1, falls back to the lazy
        // value taken from the layout.
        val totalRange = if (fragment!!.mTotalScrollRange == -1) {
            totalScrollRange.value
        } else {
            fragment!!.mTotalScrollRange
        }

        // The offset runs from 0 when expanded down to minus the range when collapsed; with a
        // range of 450, an offset of -225 gives alpha 0.5.
        val alphaValue = (totalRange + offset) / totalRange.toFloat()

        fragment!!.flow_tv_title.alpha = alphaValue
        fragment!!.flow_tv_summary.alpha = alphaValue
        fragment!!.flow_rl_info.alpha = alphaValue

        if (alphaValue <= 0f) {
            if (fragment!!.flow_ll_vp.visibility == View.VISIBLE) {
                // 只在有导航栏tab的时候上层导航栏才显示关注按钮
                show(fragment!!.flow_fl_follow_tb)
            } else {
                hide(fragment!!.flow_fl_follow_tb)
            }
        } else {
            hide(fragment!!.flow_fl_follow_tb)
        }

        // Within 60px of full collapse the toolbar title fades in, and beyond that it fades out;
        // mRunning blocks new fades for 300ms, just over the 250ms animation, and the alpha checks
        // start a fade only from fully hidden or fully shown.
        if (!fragment!!.mRunning && offset <= -totalRange + 60) {
            if (fragment!!.flow_tool_bar_title.alpha == 0f) {
                fragment!!.mRunning = true
                fragment!!.flow_tool_bar_title.postDelayed(fragment!!.mResetRunnable, 300)
                fragment!!.flow_tool_bar_title.animate().alpha(1f).setDuration(250).start()
            }
        } else if (!fragment!!.mRunning && offset > -totalRange + 60) {
            if (fragment!!.flow_tool_bar_title.alpha == 1f) {
                fragment!!.mRunning = true
                fragment!!.flow_tool_bar_title.postDelayed(fragment!!.mResetRunnable, 300)
                fragment!!.flow_tool_bar_title.animate().alpha(0f).setDuration(250).start()
            }
        }
    }
}
