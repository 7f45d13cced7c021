package com.calradex.arch.view.recyclerview

/**
 * Description: 空状态显示图接口
 */
interface EmptyStateView {
    /**
     * 设置空状态显示图的图标
     */
    fun setIcon(drawableRes: Int)

    /**
     * 设置空状态显示图的文案
     */
    fun setDescription(description: Int)
}
