package com.calradex.arch.presenter

/**
 * [BundledPresenter.produce]这个方法中的策略制定了[io.reactivex.j]中发射的值如何被视图消费
 */
enum class Strategy {
    /**
     * 仅消费第一个发送的值
     */
    ONCE,
    /**
     * 仅消费最近发送的值
     */
    LATEST,
    /**
     * 消费所有的值
     */
    ALL
}
