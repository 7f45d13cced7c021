/*
 * Shows a paged list of Flow items in a pull-to-refresh list, sends refresh, load-more, follow,
 * share and report actions to a FlowPresenter2, and draws the presenter's callbacks. User gestures
 * go through doRefresh or doLoadMore to the presenter. Its onRefresh/onLoadMore/onFollow callbacks
 * then update mAdapter, the footer status and the list's loading/empty/error state. The presenter
 * factory must be set in onCreate before the presenter is used, and mLoadMoreView must be set in
 * onViewCreated before any callback touches it. Login changes reach the fragment only between
 * onSupportVisible and onSupportInvisible.
 */
package com.tencent.ait.flow

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenHeight
import com.calradex.arch.social.Social
import com.calradex.arch.social.data.User
import com.calradex.arch.utils.debounce
import com.calradex.arch.utils.ScreenUtils
import com.calradex.arch.utils.Logger.verboseLazy
import com.calradex.arch.view.recyclerview.ILoadMoreFooterView
import com.calradex.arch.view.recyclerview.Status
import com.calradex.arch.view.recyclerview.setStatus
import com.tencent.ait.core.anim.DurationItemAnimator
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.BottomSheets
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.user.UserStateBus
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.ait.flow.adapter.FlowAdapter
import com.tencent.ait.flow.data.Flow
import com.tencent.ait.flow.presenter.FlowPresenter2
import com.tencent.ait.flow.view2.FlowStreamView
import com.tencent.ait.navigation.openDetail
import kotlinx.android.synthetic.main.flow_fragment_flow.*

class FlowFragment : TrackFragment<FlowPresenter2>(), FlowStreamView {

    // Created with the fragment, so the same adapter and its items are attached again each time
    // onViewCreated runs.
    private val mAdapter: FlowAdapter = FlowAdapter() //recyclerview的适配器
    // Assigned in onViewCreated; a callback that reads it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mLoadMoreView: ILoadMoreFooterView //recyclerview加载更多view
    // Created on first use by showLogin, reused for later prompts, and cancelled in onDestroyView.
    private var mLoginDialog: LoginDialog? = null

    // Lazy, so subscribe and unsubscribe get the same object. A login asks the presenter to reload
    // states for the current items, and a logout asks it to reset their follow states.
    private val mProfileSubscriber: UserStateSubscriber by lazy {
        object : UserStateSubscriber() {
            override fun onStateChanged(login: Boolean, user: User?) {
                if (login) {
                    verboseLazy { "用户登录了，刷新状态" }
                    presenter.refreshFlowStates(mAdapter.copyFlows())
                } else {
                    verboseLazy { "用户退出登录，清空状态" }
                    presenter.resetFollowStates(mAdapter.copyFlows())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before anything reads presenter, because the presenter is built through this
        // factory.
        setPresenterFactory(FlowFragmentPresenterFactory)
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int? {
        return R.layout.flow_fragment_flow
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the list's footer does not implement ILoadMoreFooterView.
        mLoadMoreView = flow_recyclerview.loadMoreFooterView as ILoadMoreFooterView
        val recyclerView = flow_recyclerview
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context));
        recyclerView.setIAdapter(mAdapter);
        //添加监听
        recyclerView.setOnLoadMoreListener {
            // Asks for a page only when the footer allows it. The footer is set to LOADING first,
            // so the pending request shows.
            if (mLoadMoreView.canLoadMore()) {
                mLoadMoreView.setStatus(Status.LOADING)
                doLoadMore()
            }
        }
        recyclerView.itemAnimator = DurationItemAnimator().apply { setDurations(250) }
        // The error view's retry shows the loading state and calls doRefresh.
        recyclerView.errorView.setRetryListener(FlowFragmentRetryListener(recyclerView, this))

        // Retry from the footer after a failed page. It skips the canLoadMore check that the
        // scroll listener makes.
        mLoadMoreView.setOnRetryListener {
            mLoadMoreView.setStatus(Status.LOADING)
            doLoadMore()
        }
        // Hidden until the first refresh result sets a real status.
        mLoadMoreView.setStatus(Status.GONE)

        flow_srl.setOnRefreshListener { doRefresh() }

        // Child clicks (report, follow, share buttons) go to click, and taps on a whole row go to
        // itemClick.
        mAdapter.setChildClickListener(::click)
        mAdapter.setItemClickListener(::itemClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The sheets' and dialog's callbacks use this view's list, so they are closed together
        // with it.
        cancelBottomSheet()
        mLoginDialog?.cancel()
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        // Sizes the placeholder before the loading state shows in it.
        adjustHolderView()
        flow_recyclerview.setLoading()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        mAdapter.pauseHolders(flow_recyclerview as RecyclerView)
        // Subscribed only while visible, so login changes made while hidden are not delivered
        // here.
        UserStateBus.subscribe(mProfileSubscriber)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()

        mAdapter.stopHolders(flow_recyclerview as RecyclerView)
        UserStateBus.unsubscribe(mProfileSubscriber)
    }

    override fun onRefresh() {
        // Ignores a refresh request while one is already running.
        if (flow_recyclerview.isRefreshing()) {
            return
        }

        // With items shown, jumps to the top and starts the swipe layout's refresh. With none,
        // shows the full loading view and refreshes directly.
        if (mAdapter.itemCount != 0) {
            flow_recyclerview.moveToPosition(0)
            flow_srl.autoRefresh()
        } else {
            flow_recyclerview.setLoading()
            doRefresh()
        }
    }

    // The cached list and final flag are not shown here; a cache hit only starts a network
    // refresh.
    override fun onCacheSuccess(flows: List<Flow>, final: Boolean) {
        doRefresh()
    }

    override fun onRefreshSuccess(flows: List<Flow>, final: Boolean) {
        // Replaces the whole list. For example, 10 items with final=false set the footer to IDLE
        // and show the list, while 0 items hide the footer and show the empty view.
        mAdapter.replaceFlows(flows)
        flow_srl.finishRefresh()

        if (!flows.isEmpty()) {
            mLoadMoreView.setStatus(if (final) Status.THE_END else Status.IDLE)
            flow_recyclerview.setNormal()
        } else {
            mLoadMoreView.setStatus(Status.GONE)
            flow_recyclerview.setEmpty()
        }
    }

    override fun onRefreshFailure(message: String) {
        flow_srl.finishRefresh()
        val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
        toast.show()
        // Items already shown stay on a failed refresh; the error view appears only when nothing
        // is shown.
        if (mAdapter.itemCount == 0) {
            flow_recyclerview.setError()
        }
    }

    override fun onLoadMoreSuccess(flows: List<Flow>, final: Boolean) {
        // Appends the page. An empty page with final=false still leaves the footer IDLE, so
        // another load can start.
        mAdapter.addFlows(flows)
        mLoadMoreView.setStatus(if (final) Status.THE_END else Status.IDLE)
    }

    override fun onLoadMoreFailure(message: String) {
        // ERROR lets the footer's retry listener start the page again.
        mLoadMoreView.setStatus(Status.ERROR)
    }

    override fun onFollowSuccess(data: Flow) {
        mAdapter.refreshFlow(flow_recyclerview as RecyclerView, data)
    }

    override fun onFollowFailure(message: String, data: Flow) {
        // The item was already marked following in click, so it is redrawn from the data given
        // back and a toast explains the failure.
        mAdapter.refreshFlow(flow_recyclerview as RecyclerView, data)
        val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onStatesUpdated() {
        // Redraws only holders on screen; others pick up new states when bound.
        mAdapter.refreshVisibleHolders(flow_recyclerview as RecyclerView)
    }

    private fun itemClick(v: View, data: Flow, pos: Int) {
        openDetail(data.id)

        reportTopCardClick(data.id)
    }

    // Chooses the action by child view id; any other id is ignored.
    private fun click(v: View, data: Flow, pos: Int) {
        when (v.id) {
            R.id.flow_iv_report -> {
                showReportBottomSheet(data)

                reportTopCardDislikeClick(data.id)
            }
            R.id.flow_tv_follow -> {
                // Marks the item following and redraws it before the presenter call, so the button
                // changes at once.
                fun doFollow() {
                    data.isFollowing = true
                    mAdapter.refreshFlow(flow_recyclerview as RecyclerView, data)
                    presenter.setFlow(data)
                }

                // When logged out, the follow runs only from the login success callback; a failed
                // login only shows a toast.
                if (!UserSession.isLoggedIn()) {
                    trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 1))

                    showLogin(v.context) {
                        Toast.makeText(activity, R.string.arch_social_login_success, Toast.LENGTH_SHORT).show()
                        doFollow()
                    }
                } else {
                    doFollow()
                }

                // Reported at once, whether or not a pending login later succeeds.
                reportTopCardFollow(data.id, !data.isFollowed)
            }
            R.id.flow_iv_share -> {
                showShareBottomSheet(data)

                reportTopCardShareClick(data.id)
            }
        }
    }

    private fun showLogin(context: Context, b: (Any) -> Unit) {
        // One dialog is reused. Each call replaces the success callback, so only the latest
        // requested action runs after login.
        val dialog = mLoginDialog ?: LoginDialog(context).apply { mLoginDialog = this }

        dialog.setSuccessCallback(b)
        dialog.setFailureCallback {
            val toast = Toast.makeText(activity, it, Toast.LENGTH_SHORT)
            toast.show()
        }
        dialog.show()
    }

    private fun showShareBottomSheet(data: Flow) {
        // Reuses a sheet already registered under the tag; click wiring runs only when a new sheet
        // is created.
        val fragment: BottomSheetFragment = childFragmentManager.findFragmentByTag("flow_share") as? BottomSheetFragment
                ?: BottomSheets.create(R.layout.flow_layout_share_bottom_sheet).apply {
                    setBlock {
                        // one debounced handler shared by all share targets
                        val listener = debounce { v: View ->
                            handleBottomClick(v, this@apply.getData() as Flow)
                        }!!
                        findViewById<View>(R.id.flow_iwl_share_to_wechat).setOnClickListener(listener)
                        findViewById<View>(R.id.flow_iwl_share_to_timeline).setOnClickListener(listener)
                        findViewById<View>(R.id.flow_iwl_share_to_qq).setOnClickListener(listener)
                        findViewById<View>(R.id.flow_iwl_share_to_qzone).setOnClickListener(listener)
                        findViewById<View>(R.id.flow_iwl_share_to_weibo).setOnClickListener(listener)
                        findViewById<View>(R.id.flow_iwl_copy_link).setOnClickListener(listener)
                    }
                }
        fragment.setData(data)
        fragment.show(childFragmentManager, "flow_share")
    }

    private fun showReportBottomSheet(flow: Flow) {
        // Reuses the report sheet by tag the same way; a tag click needs login, then tracks the
        // tag, closes the sheet and removes the item from the list.
        val fragment = childFragmentManager.findFragmentByTag("flow_report") as? FlowReportFragment
                ?: FlowReportFragment().apply {
                    setClick { v, tag ->

                        fun dismissAndRemove() {
                            // Read when it runs, so after a login this is the Flow the sheet holds
                            // at that moment.
                            val detail = getData() as Flow

                            this@FlowFragment.presenter.trackTagClick(detail.id, tag)

                            dismiss()

                            mAdapter.removeFlow(detail)
                        }

                        if (!UserSession.isLoggedIn()) {
                            showLogin(v.context) {
                                trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 2))

                                Toast.makeText(this@FlowFragment.activity, R.string.arch_social_login_success, Toast.LENGTH_SHORT).show()
                                dismissAndRemove()
                            }
                        } else {
                            dismissAndRemove()
                        }

                        // Reported as soon as the tag is clicked, even before a pending login
                        // finishes.
                        reportTopCardDislikeItemClick((getData() as Flow).id, tag.name)
                    }
                }
        fragment.setData(flow)
        fragment.show(childFragmentManager, "flow_report")
    }

    private fun handleBottomClick(v: View, data: Flow) {
        // Copy link goes to the presenter directly; the five share ids map to a Social target, and
        // any other id throws IllegalArgumentException.
        if (v.id == R.id.flow_iwl_copy_link) {
            presenter.copyLink(data)
        } else {
            presenter.share(
                    this, when (v.id) {
                R.id.flow_iwl_share_to_wechat -> Social.WECHAT
                R.id.flow_iwl_share_to_timeline -> Social.TIMELINE
                R.id.flow_iwl_share_to_qq -> Social.QQ
                R.id.flow_iwl_share_to_qzone -> Social.QZONE
                R.id.flow_iwl_share_to_weibo -> Social.WEIBO

                else -> throw IllegalArgumentException()
            }, data)
        }

        // Closes the sheet after either action.
        cancelBottomSheet()
    }

    // Does nothing for a sheet that was never added.
    private fun cancelBottomSheet() {
        (childFragmentManager.findFragmentByTag("flow_share") as? BottomSheetFragment)?.dismiss()
        (childFragmentManager.findFragmentByTag("flow_report") as? FlowReportFragment)?.dismiss()
    }

    // Places the placeholder below one action bar height. When there is no ViewGroup parent, or
    // the parent's bottom is not above 0, it falls back to screen metrics. For example, with
    // status bar 72, action bar 144 and screen 1920, ftop is 216 and fheight is 1920 - 288 - 216 =
    // 1416.
    private fun adjustHolderView() {
        val actionBarHeight = resources.getDimensionPixelSize(R.dimen.actionBarSize)
        val parent = view?.parent

        val ftop = if (parent is ViewGroup) {
            parent.top + actionBarHeight
        } else {
            ScreenUtils.getStatusBarHeight(getApplicationContext()) + actionBarHeight
        }

        val fheight = if (parent is ViewGroup && parent.bottom > 0) {
            parent.bottom - actionBarHeight
        } else {
            getScreenHeight() - actionBarHeight * 2
        } - ftop

        flow_recyclerview.setPlaceHolderSize(-1, fheight)
    }

    // Internal so FlowFragmentRetryListener can call it; each refresh request is paired with its
    // report event.
    internal fun doRefresh() {
        presenter.refresh()
        reportHomeRefresh()
    }

    // Each page request is paired with its report event.
    private fun doLoadMore() {
        presenter.loadNextPage()
        reportHomeLoad()
    }
}
