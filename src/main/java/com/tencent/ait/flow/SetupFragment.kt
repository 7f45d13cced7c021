/*
 * Shows a three-column grid of SetupFlow items that the user can follow before entering the app.
 * SetupPresenter loads the items and reports back through onSuccess or onFailure. Tapping a flow
 * flips its follow state in the presenter and locally, redraws that cell and updates the start and
 * skip buttons. Either button finishes the activity; supportAfterFinish then routes onward, fades
 * out and marks setup finished in AppPrefs.
 */
package com.tencent.ait.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.calradex.arch.app.FinishSupport
import com.calradex.arch.app.SwipeBackSupport
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.view.recyclerview.IRecyclerView
import android.support.design.widget.AppBarLayout
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.widget.SpaceItemDecoration
import com.tencent.ait.data.prefs.AppPrefs
import com.tencent.ait.flow.adapter.SetupFlowAdapter
import com.tencent.ait.flow.data.SetupFlow
import com.tencent.ait.flow.presenter.SetupPresenter
import com.tencent.ait.flow.view.SetupView
import com.tencent.ait.router.SetupRouter
import nucleus5.factory.PresenterFactory

/**
 * 描述: 设置界面
 *
 */
class SetupFragment : TrackFragment<SetupPresenter>(), FinishSupport, SetupView {

    /**
     * The span lookup, the item click handler, checkButtons and mRunnable all share this adapter.
     * Its data comes only from onSuccess.
     */
    private val mAdapter = SetupFlowAdapter()

    override fun supportBeforeFinish() {
        super<FinishSupport>.supportBeforeFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenterFactory(PresenterFactory { SetupPresenter() })
    }

    override fun onDestroyView() {
        // onSuccess posts mRunnable, which calls requireView(). Removing it here keeps it from
        // running once the view is gone, where requireView() would throw.
        view?.removeCallbacks(mRunnable)
        super.onDestroyView()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.flow_fragment_setup, container, false)

        /*装饰RecyclerView的ItemDecoration*/
        val rv = view.findViewById<IRecyclerView>(R.id.flow_rv)
        val spaceH = DensityUtils.dpToPx(11)
        val spaceV = DensityUtils.dpToPx(11)
        rv.addItemDecoration(SpaceItemDecoration(spaceH, spaceV))

        /*配置RecyclerView的LayoutManager*/
        val context = rv.context
        // The grid has three columns, and the adapter decides each item's width in spans. For
        // example, an item with span size 3 takes a full row.
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = object : android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return this@SetupFragment.mAdapter.getSpanSize(position)
            }
        }
        rv.layoutManager = layoutManager

        /*配置RecyclerView的Adapter*/
        mAdapter.setItemClickListener(this::onClick)
        rv.setIAdapter(mAdapter)

        /*配置Loading状态*/
        rv.setLoading()
        // Retry puts the list back into its loading state before reloading. A second failure then
        // shows the error view again through onFailure.
        rv.getErrorView().setRetryListener {
            rv.setLoading()
            presenter.load()
        }
        return view
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)

        val activity = this.activity
        if (activity is SwipeBackSupport) {
            activity.setSwipeBackEnableSupport(false)
        }
        // Both buttons go to the single-argument onClick, which tells them apart by view id.
        bindDebounced(requireView().findViewById(R.id.flow_tv_skip), this::onClick)
        bindDebounced(requireView().findViewById(R.id.flow_btn_start), this::onClick)
    }

    override fun supportAfterFinish() {
        SetupRouter.onSetupFinished(this)
        activity?.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)

        AppPrefs.markSetupFinished()
    }

    override fun onSuccess(data: List<Any>) {
        mAdapter.setData(data)
        requireView().findViewById<IRecyclerView>(R.id.flow_rv).setNormal()
        show(requireView().findViewById<FrameLayout>(R.id.flow_bottom))
        // The runnable is posted so the grid is laid out before it checks which items are
        // completely visible.
        view?.post(mRunnable)
        SetupTracker.trackLoaded(this, true)
    }

    override fun onFailure(message: String) {
        requireView().findViewById<IRecyclerView>(R.id.flow_rv).setError()
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
        SetupTracker.trackLoaded(this, false)
    }

    private fun onClick(v: View) {
        when (v.id) {
            R.id.flow_tv_skip, R.id.flow_btn_start -> {
                activity?.finish()
                if (v.id == R.id.flow_tv_skip) {
                    SetupTracker.trackSkip(this)
                } else {
                    SetupTracker.trackStart(this, mAdapter.followedFlows())
                }
            }
        }
    }

    private fun onClick(v: View, data: Any, position: Int) {
        val flow = data as? SetupFlow
        if (flow != null) {
            SetupTracker.trackFlowClick(this, flow)
            // The presenter receives the negated state before the local flag flips, so the two
            // stay in agreement. For example, an unfollowed flow sends true and then becomes
            // followed.
            presenter.updateFollow(flow.id, !flow.isFollowed)
            flow.isFollowed = !flow.isFollowed
            mAdapter.refreshItem(requireView().findViewById<IRecyclerView>(R.id.flow_rv) as RecyclerView, position)
            checkButtons()
        }
    }

    private fun checkButtons() {
        // When hasFollowed() is true, start is enabled with the start-app label and skip is
        // hidden. Otherwise start is disabled, shows the setup hint, and skip reappears.
        val enable = mAdapter.hasFollowed()
        requireView().findViewById<Button>(R.id.flow_btn_start).isEnabled = enable
        requireView().findViewById<Button>(R.id.flow_btn_start).setText(if (enable) R.string.flow_start_app
        else R.string.flow_setup_hint)
        if (enable) {
            hide(requireView().findViewById(R.id.flow_tv_skip))
        } else {
            show(requireView().findViewById(R.id.flow_tv_skip))
        }
    }

    private val mRunnable = Runnable {
        val rv = requireView().findViewById<IRecyclerView>(R.id.flow_rv)
        val position = (rv.layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition()
        val lp = (requireView().findViewById<LinearLayout>(R.id.flow_top)
            .layoutParams as AppBarLayout.LayoutParams).also {
            // If the last item is completely visible, the top bar gets no scroll flags and stays
            // fixed; otherwise it scrolls away and snaps. With 9 items, a last visible position of
            // 8 pins the bar.
            it.scrollFlags = if (position >= mAdapter.itemCount - 1) 0
            else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
        requireView().findViewById<LinearLayout>(R.id.flow_top).layoutParams = lp
    }
}
