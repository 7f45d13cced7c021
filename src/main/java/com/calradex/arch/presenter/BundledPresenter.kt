/*
 * Extends a nucleus RxPresenter so that child presenters registered under string keys share its
 * lifecycle: create, view attach and detach, save and destroy are forwarded to each child. save()
 * has every child write a new Bundle and stores the key and bundle pairs as one list. create()
 * reads that list back and passes each child its own bundle, which later registrations also
 * receive. A fixed internal restartable runs the action given to setViewAction against the
 * attached view.
 */
package com.calradex.arch.presenter

import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.Factory
import nucleus5.presenter.Presenter
import nucleus5.presenter.RxPresenter

/**
 * 扩展于[RxPresenter],可以在因配置变化(手机旋转时/应用进入后台时)状态重建后无需手动恢复对象中的状态.
 */
open class BundledPresenter<View> : RxPresenter<View>() {

    /**
     * This is the id of the view-action restartable, and a produce() call with the same id would
     * replace it.
     */
    private val restartId = Int.MAX_VALUE - 999
    private val bundleKey = "bundles"
    /**
     * Children are keyed by key.toString(), and register() ignores a key that is already present.
     */
    private val handlers = HashMap<String, Presenter<Any>>()
    /**
     * Filled in create() and refreshed in save(), so children registered later still get their
     * state.
     */
    private val savedBundles = HashMap<String, Bundle>()

    private var view: View? = null
    private var viewAction: ((View) -> Unit)? = null

    /**
     * 注册一个生产者,启动后对收到的视图执行[setViewAction]设置的行为
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // One empty string is emitted per start, so the action runs once and the emitted value is
        // ignored.
        produce(restartId, EmptyStringFactory, BiConsumer<View, String> { v, _ ->
            viewAction?.invoke(v)
        })
    }

    /**
     * 方便的一个方法,以管理[Observable]
     *
     * @param id 生产者Id,其实是一个key
     * @param factory 产生可用的Observable实例
     * @param success 成功后的回调
     * @param error 失败后的回调
     * @param strategy 值的消费策略
     */
    fun <T> produce(id: Int, factory: Factory<Observable<T>>, success: BiConsumer<View, T>, error: BiConsumer<View, Throwable>? = null, strategy: Strategy = Strategy.ONCE) {
        when (strategy) {
            Strategy.ONCE -> restartableFirst(id, factory, success, error)
            Strategy.LATEST -> restartableLatestCache(id, factory, success, error)
            Strategy.ALL -> restartableReplay(id, factory, success, error)
        }
    }

    /**
     * 设置一个View行为
     */
    fun setViewAction(block: (View) -> Unit) {
        viewAction = block
        // If no view is attached, the action waits for the next one.
        start(restartId)
    }

    // 恢复已保存的状态,并交给已注册的对象
    override fun create(bundle: Bundle?) {
        super.create(bundle)
        bundle?.getParcelableArrayList<BundleStorage>(bundleKey)?.forEach { savedBundles[it.key] = it.bundle }
        handlers.forEach { entry -> entry.value.create(savedBundles[entry.key]) }
    }

    override fun destroy() {
        super.destroy()
        handlers.forEach { entry -> entry.value.destroy() }
        handlers.clear()
        savedBundles.clear()
    }

    // 为每个对象生成当前状态,并统一写入state
    override fun save(state: Bundle) {
        super.save(state)
        val bundles = ArrayList<BundleStorage>()
        handlers.forEach { entry ->
            val bundle = Bundle()
            // A handler writes its current state on every save, and the result is cached for its key.
            savedBundles[entry.key] = bundle
            // The cached bundle is the same object being filled here, so the cache ends up holding
            // the written state.
            entry.value.save(bundle)
            bundles.add(BundleStorage(entry.key, bundle))
        }
        // This key must match the one read in create(bundle).
        state.putParcelableArrayList(bundleKey, bundles)
    }

    override fun takeView(view: View) {
        super.takeView(view)
        this.view = view
        handlers.forEach { entry -> entry.value.takeView(view) }
    }

    override fun dropView() {
        super.dropView()
        view = null
        handlers.forEach { entry -> entry.value.dropView() }
    }

    override fun onSave(state: Bundle) {
        super.onSave(state)
    }

    fun register(key: Any, p: Presenter<*>) {
        // Keys are compared by toString(), so 1 and "1" collide.
        if (!handlers.containsKey(key.toString())) {
            handlers.put(key.toString(), p as Presenter<Any>)
            // A child registered before create() gets null here, then gets its saved bundle again
            // in create().
            p.create(savedBundles[key.toString()])
        }
    }

    open fun onSaveState(bundle: Bundle) {
    }

    open fun onRestoreState(bundle: Bundle?) {
    }
}
