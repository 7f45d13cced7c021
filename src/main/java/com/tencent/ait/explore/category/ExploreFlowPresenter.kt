/*
 * Loads a category's topic list from a network service, pages through it with a cursor, and sends
 * follow or unfollow requests for single topics, reporting every result to a FlowListener view.
 * Refresh, load-more and reset requests are registered once in onCreate under fixed ids and run
 * later by start. Follow requests are registered on first use under an id hashed from the topic
 * id. The cached list and cursor are shared by all requests and by saved state, and a login-state
 * subscriber, active only while a view is attached, resets follow flags after logout.
 */
package com.tencent.ait.explore.category

import android.os.Bundle
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.data.User
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.core.user.UserStateBus
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.ait.explore.R
import com.tencent.ait.explore.callback.FlowListener
import com.tencent.ait.explore.data.ExploreFlow
import com.tencent.ait.explore.data.ExploreFlows
import com.tencent.ait.explore.api.TopicService
import io.reactivex.Observable
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.Factory

/**
 * 主题流的 P 层
 */
class ExploreFlowPresenter(val categoryId: String) : BundledPresenter<FlowListener>() {

    /**
     * Topic that the shared followRequest factory reads when it builds a call; followFlow assigns
     * it before starting, since reading it unassigned throws.
     */
    private lateinit var flow: ExploreFlow

    /**
     * Null until the first load; replaced on refresh, extended in place on load-more, restored
     * from saved state.
     */
    var flows: ExploreFlows? = null
        private set

    /**
     * Fixed ids under which onCreate registers the requests that refresh, loadMore and logout
     * handling start.
     */
    private val refreshRequestId = 1
    private val loadMoreRequestId = 2
    private val resetRequestId = 3

    private val service = RetrofitClient.retrofit.create(TopicService::class.java)
    /**
     * Acts only on logout and only once a list exists, then runs the reset request.
     */
    private val loginListener = object : UserStateSubscriber() {
        override fun onStateChanged(loggedIn: Boolean, user: User?) {
            if (!loggedIn) {
                if (hasFlows()) {
                    start(resetRequestId)
                }
            }
        }
    }

    /**
     * 用来控制[加载更多]操作中的分页的游标参数
     */
    private var sinceId = ""

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // 刷新的 request
        produce(refreshRequestId,
            { service.loadListForCategory(categoryId).applySchedulers().applyInterceptors() },
            { view, data ->
                clearFollowRequests()
                // Emptying the tracked topics makes followFlow register fresh requests after the
                // refresh, once their running ones have been stopped by the line above.
                followingFlows.clear()

                // A nextId of "-1" marks the last page; any other value becomes the cursor for the
                // next load-more, e.g. nextId "abc" is sent as sinceId.
                val over = data.nextId == "-1"
                sinceId = data.nextId
                view.onLoadSuccess(data.data, over)
                flows = data
            },
            LoadFailureConsumer.instance
        )

        // 加载更多的 request
        produce(loadMoreRequestId,
            { service.loadListForCategory(categoryId, sinceId).applySchedulers().applyInterceptors() },
            { view, data ->
                val over = data.nextId == "-1"
                sinceId = data.nextId

                // Appends the page to the cached list so saved state and isLastPage cover all
                // pages; with no cache only the view receives it.
                flows?.apply {
                    (this.data as MutableList<ExploreFlow>).addAll(data.data)
                    this.nextId = data.nextId
                }

                view.onLoadMoreSuccess(data.data, over)
            },
            LoadMoreFailureConsumer.instance
        )

        // 退出登录之后重置关注状态的 request
        produce(resetRequestId,
            {
                // Emits at once without the network: clears follow flags on each cached topic, or
                // with no cache emits an empty list whose nextId "-1" is reported as the last
                // page.
                Observable.create<ExploreFlows> {
                    var data = flows
                    if (data != null) {
                        for (flow in data.data) {
                            flow.isFollowing = false
                            flow.isFollowed = false
                        }
                    } else {
                        data = ExploreFlows("-1", arrayListOf())
                    }

                    it.onNext(data)
                    it.onComplete()
                }
            },
            LoadSuccessConsumer.instance
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        clearFollowRequests()
        followingFlows.clear()
    }

    override fun onTakeView(view: FlowListener) {
        super.onTakeView(view)
        // Subscribing only while a view is attached means reset results always have a view to go
        // to.
        UserStateBus.subscribe(loginListener)
    }

    override fun onDropView() {
        super.onDropView()
        UserStateBus.unsubscribe(loginListener)
    }

    /**
     * 刷新操作
     */
    fun refresh() {
        start(refreshRequestId)
    }

    /**
     * 加载更多操作
     */
    fun loadMore() {
        start(loadMoreRequestId)
    }

    fun followFlow(view: FlowListener, data: ExploreFlow) {
        // The same hashed id is what clearFollowRequests later stops.
        val requestId = data.id.hashCode()
        // Registers once per topic; a repeated tap only starts the existing request again.
        if (!followingFlows.contains(data)) {
            produce(requestId, followRequest,
                FollowSuccessConsumer(data), FollowFailureConsumer(data))
            followingFlows.add(data)
        }

        data.isFollowing = true
        view.onFollowStart(data)
        // Must come before start, because followRequest picks the topic and the action from this
        // field.
        flow = data

        start(requestId)
    }

    private val followRequest = Factory<Observable<Any>> {
        // Sends "remove" for a topic already followed, otherwise "add".
        service.followTopic(flow.id, if (flow.isFollowed) "remove" else "add")
            .applySchedulers()
            .applyInterceptors()
    }

    private val followingFlows = arrayListOf<ExploreFlow>()

    /**
     * 表示现在是否有数据了
     */
    fun hasFlows(): Boolean {
        return flows != null
    }

    /**
     * 判断是否是最后一页
     */
    fun isLastPage(): Boolean {
        return flows?.nextId == "-1"
    }

    override fun onSaveState(outState: Bundle) {
        // Nothing is saved before the first load; the cursor is saved only together with the list.
        flows?.let {
            outState.putParcelable("data", it)
            outState.putString("since_id", sinceId)
        }
    }

    override fun onRestoreState(savedState: Bundle?) {
        savedState?.let {
            flows = it.getParcelable("data")
            // A missing cursor falls back to the empty starting value.
            sinceId = it.getString("since_id", "")
        }
    }

    private fun clearFollowRequests() {
        followingFlows.forEach {
            stop(it.id.hashCode())
        }
    }

    /**
     * 刷新时加载失败
     */
    private class LoadFailureConsumer : BiConsumer<FlowListener, Throwable> {
        companion object {
            val instance = LoadFailureConsumer()
        }

        override fun accept(view: FlowListener, error: Throwable) {
            view.onLoadFailure(RequestErrors.getErrorMessage(error))
        }
    }

    /**
     * 加载更多时加载失败
     */
    private class LoadMoreFailureConsumer : BiConsumer<FlowListener, Throwable> {
        companion object {
            val instance = LoadMoreFailureConsumer()
        }

        override fun accept(view: FlowListener, error: Throwable) {
            view.onLoadMoreFailure(RequestErrors.getErrorMessage(error))
        }
    }

    /**
     * 重置关注状态之后加载成功
     */
    private class LoadSuccessConsumer : BiConsumer<FlowListener, ExploreFlows> {
        companion object {
            val instance = LoadSuccessConsumer()
        }

        override fun accept(view: FlowListener, data: ExploreFlows) {
            val over = "-1" == data.nextId
            view.onLoadSuccess(data.data, over)
        }
    }

    /**
     * 关注操作成功
     */
    private class FollowSuccessConsumer(private val instance: ExploreFlow) : BiConsumer<FlowListener, Any> {
        override fun accept(view: FlowListener, result: Any) {
            instance.run {
                // The follow state flips only on success: isFollowed false becomes true, which
                // selects the add-success message.
                isFollowed = !isFollowed
                isFollowing = false
            }
            val message = getApplicationContext().getString(
                if (instance.isFollowed) R.string.explore_add_follow_success else R.string.explore_remove_follow_success)
            view.onFollowSuccess(message, instance)
        }
    }

    /**
     * 关注操作失败
     */
    private class FollowFailureConsumer(private val instance: ExploreFlow) : BiConsumer<FlowListener, Throwable> {
        override fun accept(view: FlowListener, error: Throwable) {
            // On failure only the in-progress flag is cleared; isFollowed keeps its previous
            // value.
            instance.isFollowing = false
            view.onFollowFailure(RequestErrors.getErrorMessage(error), instance)
        }
    }
}
