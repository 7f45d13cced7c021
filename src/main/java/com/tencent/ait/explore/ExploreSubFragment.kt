/*
 * Shows one category's flows in a pull-to-refresh recycler view with paging, retry and a follow
 * button that asks for login first. The presenter is built from the "id" argument and does the
 * loading. It reports back through the RefreshListener and FlowListener methods here, which fill
 * the adapter and set the list, footer and refresh-layout states. Lazy init starts the first
 * refresh only when the presenter holds no flows, and a recreated view redraws from the flows the
 * presenter kept. The footer status gates paging, and each result sets it to IDLE, THE_END or
 * ERROR.
 */
package com.tencent.ait.explore

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.calradex.arch.view.recyclerview.ILoadMoreFooterView
import com.calradex.arch.view.recyclerview.Status
import com.calradex.arch.view.recyclerview.OnLoadMoreListener
import com.calradex.arch.view.recyclerview.setStatus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.startContainerFragment
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.explore.adapter.FlowListAdapter
import com.tencent.ait.explore.callback.FlowListener
import com.tencent.ait.explore.category.ExploreFlowPresenter
import com.tencent.ait.explore.data.ExploreFlow
import kotlinx.android.synthetic.main.explore_fragment_sub_explore.view.*
import nucleus5.factory.PresenterFactory
import org.jetbrains.anko.bundleOf

class ExploreSubFragment : TrackFragment<ExploreFlowPresenter>(), RefreshListener, FlowListener {

  private val mAdapter = FlowListAdapter()
  private var mLoginDialog: LoginDialog? = null
  /**
   * Assigned in onViewCreated; the load and load-more callbacks read it, so they must not run
   * before then.
   */
  private lateinit var mFooterView: ILoadMoreFooterView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setPresenterFactory(object : PresenterFactory<ExploreFlowPresenter> {
      override fun createPresenter(): ExploreFlowPresenter {
        // Both the arguments and the "id" string are forced non-null, so creating the presenter
        // throws if the fragment was started without an "id".
        return ExploreFlowPresenter(arguments!!.getString("id")!!)
      }
    })
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.explore_rv.layoutManager = LinearLayoutManager(view.explore_rv.context)
    view.explore_rv.iAdapter = mAdapter
    mAdapter.setChildClickListener(::click)
    mAdapter.setItemClickListener(::itemClick)
    mFooterView = view.explore_rv.loadMoreFooterView as ILoadMoreFooterView
    // Retrying after a failed page sets the footer back to LOADING before asking for the same next
    // page.
    mFooterView.setOnRetryListener {
      mFooterView.setStatus(Status.LOADING)
      presenter.loadMore()
    }
    view.explore_rv.errorView?.setRetryListener {
      view.explore_rv.setLoading()
      presenter.refresh()
    }
    view.explore_rv.setOnLoadMoreListener(object : OnLoadMoreListener {
      override fun onLoadMore() {
        // A page is requested only when the footer's canLoadMore allows it, and the footer is set
        // to LOADING before the request goes out.
        if (mFooterView.canLoadMore()) {
          mFooterView.setStatus(Status.LOADING)
          presenter.loadMore()
        }
      }
    })
    view.explore_srl.setOnRefreshListener(object : OnRefreshListener {
      override fun onRefresh(it: RefreshLayout) {
        presenter.refresh()
      }
    })
    // After the view is recreated the presenter may still hold flows. Those are shown at once with
    // its last-page flag instead of a loading state.
    if (presenter.hasFlows()) {
      presenter.flows?.let { onLoadSuccess(it.data, presenter.isLastPage()) }
    } else {
      view.explore_rv.setLoading()
    }
  }

  override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
    return R.layout.explore_fragment_sub_explore
  }

  override fun onLazyInit(savedInstanceState: Bundle?) {
    // Skips fetching when flows are already loaded, so lazy init never reloads a filled list.
    if (!presenter.hasFlows()) presenter.refresh()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    mLoginDialog?.cancel()
  }

  override fun onSupportVisible() {
    super.onSupportVisible()
    // Fires on every return to visibility, not only the first.
    trackCateView(presenter.categoryId)
  }

  override fun onSupportInvisible() {
    super.onSupportInvisible()
  }

  override fun onRefresh() {
    // With data on screen, the swipe layout's own refresh animation runs and its listener calls
    // presenter.refresh. Without data, the full loading state is shown and the refresh is started
    // directly.
    if (presenter.hasFlows()) {
      view!!.explore_srl.autoRefresh()
    } else {
      view!!.explore_rv.setLoading()
      presenter.refresh()
    }
  }

  override fun onLoadSuccess(data: List<ExploreFlow>, isFinal: Boolean) {
    mAdapter.setFlows(data)
    // A non-empty page enables paging and sets the footer from isFinal, for example true gives
    // THE_END. An empty page shows the empty state with paging off.
    if (data.isNotEmpty()) {
      view!!.explore_rv.setLoadMoreEnabled(true)
      view!!.explore_rv.setNormal()
      mFooterView.setStatus(if (isFinal) Status.THE_END else Status.IDLE)
    } else {
      view!!.explore_rv.setEmpty()
      view!!.explore_rv.setLoadMoreEnabled(false)
    }
    view!!.explore_srl.finishRefresh()
    view!!.explore_srl.setEnableRefresh(true)
  }

  override fun onLoadFailure(message: String) {
    // The error view replaces the list only when nothing is shown. Otherwise the old items stay
    // and only the toast appears.
    if (mAdapter.itemCount == 0) {
      view!!.explore_rv.setError()
    }
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    view!!.explore_srl.finishRefresh()
  }

  override fun onLoadMoreSuccess(data: List<ExploreFlow>, isFinal: Boolean) {
    mAdapter.appendFlows(data)
    mFooterView.setStatus(if (isFinal) Status.THE_END else Status.IDLE)
  }

  override fun onLoadMoreFailure(message: String) {
    mFooterView.setStatus(Status.ERROR)
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
  }

  /**
   * Start, success and failure each redraw the item for the given flow.
   */
  override fun onFollowStart(data: ExploreFlow) {
    mAdapter.updateFlow(view!!.explore_rv, data)
  }

  override fun onFollowSuccess(message: String, data: ExploreFlow) {
    mAdapter.updateFlow(view!!.explore_rv, data)
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
  }

  override fun onFollowFailure(message: String, data: ExploreFlow) {
    mAdapter.updateFlow(view!!.explore_rv, data)
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
  }

  private fun itemClick(view: View, data: ExploreFlow, position: Int) {
    startContainerFragment("/flow/detail", bundleOf("id" to data.id))
    trackTopClick(data.id)
  }

  private fun click(view: View, data: ExploreFlow, position: Int) {
    // Only the follow button is handled, and other child clicks do nothing.
    when (view.id) {
      R.id.explore_btn_follow -> {
        if (!UserSession.isLoggedIn()) {
          showLogin(view.context) {
            presenter.followFlow(this, data)
          }
        } else {
          presenter.followFlow(this, data)
        }
      }
    }
  }

  private fun showLogin(context: Context, callback: (Any) -> Unit) {
    // One dialog is reused. Its callbacks are replaced on each show, so a login success follows
    // only the flow from the latest click.
    if (mLoginDialog == null) {
      mLoginDialog = LoginDialog(context)
    }
    mLoginDialog!!.setSuccessCallback(callback)
    mLoginDialog!!.setFailureCallback {
      Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
    }
    mLoginDialog!!.show()
  }
}
