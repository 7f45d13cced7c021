/*
 * Shows a sectioned list of car brands with letter navigation, and above it a draggable flow of
 * the brands already subscribed. The presenter loads the brand list and the current subscriptions
 * and hands them back through onSuccess, onFailure and setSubscriptions. Tapping a brand opens the
 * sub-brand screen for a result with request code 1000, and the returned list replaces the
 * subscribed adapter's data. The edit button switches drag start between long press only and touch
 * or move as well. Before the activity finishes, the subscriptions are passed to the presenter to
 * save.
 */
package com.tencent.ait.car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import android.support.v7.widget.RecyclerView

import com.calradex.arch.app.FinishSupport
import com.calradex.arch.app.SwipeBackSupport
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide as invisible
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.show as visible
import com.calradex.arch.view.recyclerview.IPinned
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.tencent.ait.car.adapter.CarBrandAdapter as CarBrandsAdapter
import com.tencent.ait.car.adapter.SubscriptionsAdapter
import com.tencent.ait.car.contract.CarBrandsSubscribeView
import com.tencent.ait.car.presenter.CarBrandsSubscribePresenter
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.startFragmentForResult
import com.tencent.ait.core.widget.LetterNavigationView
import com.tencent.ait.data.data.Subscription
import com.tonicartos.superslim.LayoutManager

import nucleus5.factory.PresenterFactory

/**
 * 车品牌列表Fragment
 */
class CarBrandsSubscribeFragment : TrackFragment<CarBrandsSubscribePresenter>(), FinishSupport,
    CarBrandsSubscribeView, LetterNavigationView.OnItemSelectedListener {
    /**
     * 车品牌列表Adapter
     */
    private val mAdapter = CarBrandsAdapter()

    /**
     * 已订阅车品牌列表Adapter
     */
    private val mSubscriptionsAdapter = SubscriptionsAdapter()

    /**
     * 拖拽管理器
     */
    private val mDragManager = RecyclerViewDragDropManager()

    /**
     * 已订阅车品牌列表包装Adapter
     */
    private val mWrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        mDragManager.createWrappedAdapter(mSubscriptionsAdapter)

    /**
     * The fragment must be created with arguments, or the !! below throws NullPointerException
     * when the presenter is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPresenterFactory(object : PresenterFactory<CarBrandsSubscribePresenter> {
            override fun createPresenter(): CarBrandsSubscribePresenter {
                return CarBrandsSubscribePresenter(arguments!!)
            }
        })

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Supplies the layout resource id for the base class to use.
     */
    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): Any = R.layout.car_fragment_car_brands_subscribe

    /**
     * All view wiring happens here, and it ends by starting the load.
     */
    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)

        // 不可以滑动关闭
        (activity as? SwipeBackSupport)?.setSwipeBackEnableSupport(false)

        // 设置标题
        setTitle(R.string.car_subscribe_title)

        // 禁用返回箭头
        setNavigateUpEnable(false)

        // 监听品牌选择事件
        mAdapter.setItemClickListener { v, item, position -> onAdapterItemClick(v, item, position) }

        // 监听拖拽开始事件
        mSubscriptionsAdapter.setOnStartDragListener {
            // 开始拖拽
            startDragMode()
        }

        // 监听点击事件
        mSubscriptionsAdapter.setOnItemClickListener { v, item, position -> onClick(v, item, position) }

        // 初始化品牌列表
        requireView().findViewById<IRecyclerView>(R.id.car_recyclerview).let { recyclerView ->
            recyclerView.errorView.setRetryListener { presenter.reload(this) }
            // Sectioned layout manager for the brand list, whose items are the IPinned entries set
            // in onSuccess.
            recyclerView.layoutManager = LayoutManager(recyclerView.context)
            recyclerView.setIAdapter(mAdapter)
        }

        // 监听字母导航
        requireView().findViewById<LetterNavigationView>(R.id.car_letter_navigation_view).setOnItemSelected(this)

        // 初始化已订阅车品牌列表
        requireView().findViewById<RecyclerView>(R.id.car_rv_subscribed).let { recyclerView ->
            // 使用Flexbox流式布局
            recyclerView.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
            // 使用包装Adapter，支持拖拽排序效果
            recyclerView.adapter = mWrappedAdapter
            // 设置item动画
            recyclerView.itemAnimator = DraggableItemAnimator()
        }

        // 初始化拖拽管理器
        mDragManager.setInitiateOnLongPress(true)
        // Outside edit mode a drag can start only on a long press. startDragMode turns on touch
        // and move starts, and stopDragMode turns them off again.
        mDragManager.setInitiateOnMove(false)
        mDragManager.setInitiateOnTouch(false)
        // Attached to the same RecyclerView that already holds the wrapped adapter set above.
        mDragManager.attachRecyclerView(requireView().findViewById<RecyclerView>(R.id.car_rv_subscribed))

        // 监听完成订阅按钮点击事件
        bindDebounced(requireView().findViewById<TextView>(R.id.car_tv_subscribe_edit)) { v ->
            onClick(v)
        }

        presenter.load(this)
    }

    /**
     * Cancels any drag in progress, so a half-finished drag does not persist while the fragment is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        // 停止拖拽
        mDragManager.cancelDrag()
    }

    /**
     * Teardown order: the drag manager is released first, then the RecyclerView's adapter is
     * cleared and the wrapped adapter chain is released. All of this runs before
     * super.onDestroyView(), while requireView() still finds the view.
     */
    override fun onDestroyView() {
        // 释放拖拽管理器
        mDragManager.release()

        // 释放RecyclerView使用的资源
        requireView().findViewById<RecyclerView>(R.id.car_rv_subscribed).adapter = null

        // 释放包装Adapter使用的资源
        WrapperAdapterUtils.releaseAll(mWrappedAdapter)

        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1000 is the request code used in onAdapterItemClick. The result carries the updated list
        // under the same subscriptions key that was sent.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // 获取订阅车系列表用于刷新
                val subscriptions = data.getParcelableArrayListExtra<Subscription>("subscriptions")

                // Replaces the whole subscribed list, then shows or hides the subscription area
                // depending on whether the list is empty.
                mSubscriptionsAdapter.setData(subscriptions)

                checkSubscriptionVisible()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.car_menu_car_brands_subscribe, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close item finishes the host activity directly, since swipe back and the up arrow
        // are disabled in onLazyInit.
        return if (item.itemId == R.id.car_menu_close) {
            activity?.finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun supportBeforeFinish() {
        // If the fragment has no activity, the elvis return skips saving entirely.
        presenter.saveSubscriptions(activity ?: return, mSubscriptionsAdapter.getSubscriptions())
    }

    override fun onLoading() {
        requireView().findViewById<IRecyclerView>(R.id.car_recyclerview).setLoading()
    }

    override fun onSuccess(data: List<IPinned<*>>, letters: List<Pair<Any, Any>>) {
        // 设置数据
        mAdapter.setItems(data)

        // 设置字母导航
        requireView().findViewById<LetterNavigationView>(R.id.car_letter_navigation_view).setLetters(letters)

        // The list leaves its loading state only after the adapter items and letters are set.
        requireView().findViewById<IRecyclerView>(R.id.car_recyclerview).setNormal()

        // 显示字母导航
        requireView().findViewById<LetterNavigationView>(R.id.car_letter_navigation_view).visible()
    }

    /**
     * Puts the list into its error state, whose retry listener calls presenter.reload, and shows
     * the message as a short toast.
     */
    override fun onFailure(message: String) {
        requireView().findViewById<IRecyclerView>(R.id.car_recyclerview).setError()

        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
    }

    override fun setSubscriptions(subscriptions: List<Subscription>) {
        mSubscriptionsAdapter.setData(subscriptions)
        checkSubscriptionVisible()
    }

    /**
     * Position 0 scrolls to the top. Any other letter carries its target adapter position as
     * positionValue, and its string form must parse as an Int. For example, a value of 12 scrolls
     * to position 12, while a null or non-numeric value throws NumberFormatException.
     */
    override fun onSelected(position: Int, positionItem: Any?, positionValue: Any?, floatingView: View) {
        if (position == 0) {
            requireView().findViewById<IRecyclerView>(R.id.car_recyclerview).moveToPosition(0)
        } else {
            requireView().findViewById<IRecyclerView>(R.id.car_recyclerview).moveToPosition(positionValue.toString().toInt())
        }
    }

    fun onRelease() {
        // Do nothing
    }

    /**
     * Toggles edit mode from the edit button. In edit mode it stops dragging and reports true to
     * NavigationToggler. Otherwise it enters the adapter's edit mode, enables drag start by touch
     * or move, and reports false.
     */
    private fun onClick(v: View) {
        when (v.id) {
            R.id.car_tv_subscribe_edit -> {
                if (mSubscriptionsAdapter.isEditMode()) {
                    // 完成拖拽
                    stopDragMode()

                    NavigationToggler.onEditToggle(this@CarBrandsSubscribeFragment, true)
                } else {
                    mSubscriptionsAdapter.enterEditMode()

                    // 开始拖拽
                    startDragMode()

                    NavigationToggler.onEditToggle(this@CarBrandsSubscribeFragment, false)
                }
            }
        }
    }

    /**
     * Removes the tapped subscription. If none remain, the subscription area is hidden and drag
     * mode is stopped, which resets the button label and hint.
     */
    private fun onClick(v: View, item: Subscription, position: Int) {
        when (v.id) {
            R.id.car_iv_unsubscribe -> {
                mSubscriptionsAdapter.remove(item)

                // 是否还有订阅
                if (!checkSubscriptionVisible()) {
                    // 如果没有订阅了，停止拖拽模式
                    stopDragMode()
                }

                NavigationToggler.onUnsubscribe(this@CarBrandsSubscribeFragment)
            }
        }
    }

    /**
     * Items that are not CarBrand are ignored. The brand id and the current subscriptions go in
     * the bundle under brand_id and subscriptions, and the result returns to onActivityResult with
     * code 1000.
     */
    private fun onAdapterItemClick(v: View, item: Any, position: Int) {
        (item as? CarBrand)?.let { brand ->
            // 跳转车系订阅界面
            val bundle = Bundle()
            bundle.putLong("brand_id", brand.id)
            bundle.putParcelableArrayList(
                "subscriptions", mSubscriptionsAdapter.getSubscriptions())

            CarSubBrandsSubscribeFragment::class.java.name.let {
                startFragmentForResult(it, 1000, bundle)
            }

            // The last argument is true only when the brand's pinnedPosition is 0.
            NavigationToggler.onBrandClick(this, brand.id, brand.pinnedPosition == 0)
        }
    }

    /**
     * Called both from the edit button and when the subscriptions adapter reports a drag start. A
     * long-press drag therefore also switches the header to the done label and hint, but the
     * adapter's edit mode is not entered here.
     */
    private fun startDragMode() {
        mDragManager.setInitiateOnMove(true)
        mDragManager.setInitiateOnTouch(true)

        requireView().findViewById<TextView>(R.id.car_tv_subscribe_title).visible()
        requireView().findViewById<TextView>(R.id.car_tv_subscribe_edit).text = getString(R.string.car_done_subscribe)
        requireView().findViewById<TextView>(R.id.car_tv_subscribe_hint).visible()
    }

    /**
     * Keeps the title shown, restores the edit label, leaves the adapter's edit mode and hides the
     * hint.
     */
    private fun stopDragMode() {
        mDragManager.setInitiateOnMove(false)
        mDragManager.setInitiateOnTouch(false)

        requireView().findViewById<TextView>(R.id.car_tv_subscribe_title).visible()
        requireView().findViewById<TextView>(R.id.car_tv_subscribe_edit).text = getString(R.string.car_edit_subscribe)
        mSubscriptionsAdapter.exitEditMode()
        requireView().findViewById<TextView>(R.id.car_tv_subscribe_hint).invisible()
    }

    /**
     * Returns whether any subscription remains. With itemCount 0, the subscription layout is set
     * gone and false is returned; otherwise it is shown and true is returned.
     */
    private fun checkSubscriptionVisible(): Boolean {
        return if (mSubscriptionsAdapter.itemCount == 0) {
            requireView().findViewById<RelativeLayout>(R.id.car_subscribe_layout).gone()
            false
        } else {
            requireView().findViewById<RelativeLayout>(R.id.car_subscribe_layout).visible()
            true
        }
    }
}
