/*
 * Base for feed card holders whose width fills the screen less 15 dp on each side, and whose
 * height follows an aspect ratio. bindData is sealed and forwards to bind. applyRatio resizes a
 * view to that width and updates cardHeight.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.view.View
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.view.recyclerview.ClickableViewHolder

abstract class AspectCardHolder<T>(itemView: View) : ClickableViewHolder<T>(itemView) {

    protected val cardWidth = getScreenWidth() - DensityUtils.dpToPx(15f) * 2

    /**
     * Default height is the width divided by 0.90789473, for example 990 gives 1090.
     */
    protected var cardHeight: Int = (cardWidth / 0.90789473f).toInt()
        private set

    final override fun bindData(context: Context, position: Int, data: T) = bind(context, position, data)

    abstract fun bind(context: Context, position: Int, data: T)

    open fun onAttach() {

    }

    open fun onDetach() {

    }

    /**
     * 设置Holder里面View的宽高比
     *
     * @param targetWidth 目标图片宽度
     * @param targetHeight 目标图片高度
     */
    fun applyRatio(targetWidth: Float, targetHeight: Float) {
        applyRatio(itemView, targetWidth, targetHeight)
    }

    /**
     * 设置某个View的宽高比
     *
     * @param view 设置宽高比的View
     * @param targetWidth 目标图片宽度
     * @param targetHeight 目标图片高度
     */
    fun applyRatio(view: View, targetWidth: Float, targetHeight: Float) {
        // Example: 990 wide at 4:3 gives 742, and the view height adds 30 dp more; a zero
        // targetHeight makes the ratio infinite and the height 0.
        cardHeight = (cardWidth / (targetWidth / targetHeight)).toInt()
        val layoutParams = view.layoutParams
        layoutParams.width = cardWidth
        layoutParams.height = cardHeight + DensityUtils.dpToPx(30f)
        view.layoutParams = layoutParams
    }
}
