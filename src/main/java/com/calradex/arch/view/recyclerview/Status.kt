package com.calradex.arch.view.recyclerview

/**
 * Description: 状态码
 */
enum class Status {
    /**
     * 不显示
     */
    GONE,

    /**
     * 加载中
     */
    LOADING,

    /**
     * 出错
     */
    ERROR,

    /**
     * 已经结束了
     */
    THE_END,

    /**
     * 空闲
     */
    IDLE
}
