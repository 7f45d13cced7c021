/*
 * Runs the detail screen for the item whose id comes from the "id" argument. The presenter made in
 * onCreate loads the detail and answers through onLoadSuccess, onLoadFailure or onLoadDenied,
 * which fill the header, channel pager and related items and switch among the loading, error,
 * empty and content states. Taps on follow, share and notification controls go through debounced
 * listeners to the presenter, with a reused LoginDialog shown first when the user is logged out;
 * follow results come back through the onFollow callbacks. TitleFadeListener reads
 * mTotalScrollRange, mRunning and mResetRunnable as the app bar scrolls, and onDestroyView removes
 * the tasks and listeners posted here.
 */
package com.tencent.ait.flow

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.app.BackPressListener
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.image.palette.BitmapPalette
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.jaeger.library.StatusBarUtil
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.app.BottomSheets.createShareSheet
import com.tencent.ait.core.glide.asPaletteBitmap
import com.tencent.ait.core.glide.crossFadePalette
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.login.showConfirmDialog
import com.tencent.ait.core.openAppSettings
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.flow.adapter.ChannelPagerAdapter
import com.tencent.ait.flow.data.FlowDetail
import com.tencent.ait.flow.presenter.FlowDetailPresenter
import com.tencent.ait.flow.view2.FlowDetailView
import com.tencent.ait.navigation.openDetail
import kotlinx.android.synthetic.main.flow_fragment_detail.*
import nucleus5.factory.PresenterFactory

@Route(path = "/flow/detail")
class FlowDetailFragment : TrackFragment<FlowDetailPresenter>(), FlowDetailView {

    /**
     * 底部页面分享面板
     */
    private var mBottomSheetDialogFragment: BottomSheetFragment? = null

    /**
     * 登录面板
     */
    private var mLoginDialog: LoginDialog? = null

    /**
     * 标题渐变动画是否正在进行
     */
    var mRunning = false

    /**
     * Declared without an initializer and assigned in the init block; the lambda reads synthetic
     * views, so it may only run while the fragment's view exists.
     */
    private val mTotalScrollRangeCalRunnable: () -> Unit

    /**
     * Wraps the lambda in one fixed Runnable instance, so the task posted in setComplete can be
     * removed by the same reference in onDestroyView.
     */
    private val mTotalScrollRangeCalTask = Runnable { mTotalScrollRangeCalRunnable() }

    /**
     * -1 means not yet measured; until then TitleFadeListener falls back to the AppBarLayout's own
     * totalScrollRange.
     */
    var mTotalScrollRange = -1

    /**
     * Lazy, so the adapter is first built in onLazyInit; it uses childFragmentManager, so the page
     * fragments are children of this fragment.
     */
    private val mVpAdapter: ChannelPagerAdapter by lazy {
        ChannelPagerAdapter(childFragmentManager)
    }

    /**
     * 关注按钮处的加号
     */
    private val mDrawable: Drawable? by lazy {
        PlusDrawableLoader.getPlusDrawable()
    }

    /**
     * Reports a column click with the channel id of each page the user selects.
     */
    private val mVpListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            reportDetailColumnClick(mVpAdapter.getChannelId(position))
        }
    }

    init {
        // Range is the app bar height minus the toolbar's bottom edge, for example a 600px app bar
        // with a toolbar ending at 150px gives 450.
        mTotalScrollRangeCalRunnable = {
            val height1 = flow_abl.bottom - flow_abl.top
            val height2 = tool_bar.bottom
            mTotalScrollRange = height1 - height2
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setPresenterFactory(object : PresenterFactory<FlowDetailPresenter> {
            override fun createPresenter(): FlowDetailPresenter {
                // Both the arguments bundle and its "id" entry are required; the !! operators
                // throw if either is null.
                return FlowDetailPresenter(arguments!!.getString("id")!!)
            }
        })
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        // Returns a layout resource id rather than an inflated view, which the declared return
        // type Any allows.
        return R.layout.flow_fragment_detail
    }

    /**
     * The adapter must be set on flow_vp before flow_stl is bound to it; setLoading keeps content
     * hidden until the presenter calls back, and a column click with id "0" is reported once on
     * open.
     */
    override fun onLazyInit(savedInstanceState: Bundle?) {
        activity?.setTitle(null)
        flow_vp.adapter = mVpAdapter
        flow_stl.setViewPager(flow_vp)
        flow_vp.addOnPageChangeListener(mVpListener)
        handleAppBar()
        handleClick()
        setLoading()

        // 详情页打开的时候上报一次栏目点击日志（columnId为0）
        reportDetailColumnClick("0")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes pending posts and the running title animation so none of them touch views after
        // the view is destroyed.
        flow_abl.removeCallbacks(mTotalScrollRangeCalTask)
        flow_tool_bar_title.removeCallbacks(mResetRunnable)
        flow_tool_bar_title.animate().cancel()
        mLoginDialog?.cancel()
        flow_vp.removeOnPageChangeListener(mVpListener)
    }

    override fun setStatusBarSupport(): Boolean {
        // tool_bar is looked up in the activity's view tree, not in this fragment's own view.
        StatusBarUtil.setTransparentForImageView(activity, activity?.findViewById<View>(R.id.tool_bar))
        return true
    }

    override fun onBackPressedSupport(): Boolean {
        // Passes the back press to the current page fragment only if it implements
        // BackPressListener; returns false when it does not, or when its handler returns false.
        val currentFragment = mVpAdapter.getFragment(flow_vp.currentItem)
        return (currentFragment as? BackPressListener)?.onBackPressedSupport() == true
    }

    override fun onLoadSuccess(data: FlowDetail) {
        handleTitle(data)
        handleVp(data)
        handleAds(data)
        setComplete()
        // Replaces the black back icon that handleAppBar set while loading.
        setNavigateUpIcon(R.drawable.core_ic_back)
    }

    override fun onLoadFailure(message: String) {
        setFailure()
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onLoadDenied() {
        setDenied()
    }

    /**
     * Puts both follow spots, in the header and in the toolbar, into their in-progress look until
     * a follow callback arrives.
     */
    fun onFollowStart() {
        hide(flow_tv_follow_tb)
        show(flow_pb_follow)
        show(flow_pb_follow_tb)
        hide(flow_tv_follow)
    }

    /**
     * @param isFollowed 是否已经关注了
     * @param message    关注结果提示信息
     */
    override fun onFollowSuccess(isFollowed: Boolean, message: String) {
        // The header and toolbar buttons always get the same state: followed means activated,
        // white text and no plus icon; not followed means primary text color with the plus
        // drawable on the left.
        if (isFollowed) {
            // 已关注
            flow_tv_follow.isActivated = true
            flow_tv_follow.setText(R.string.flow_followed)
            flow_tv_follow.setCompoundDrawables(null, null, null, null)
            flow_tv_follow.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_color_white))
            show(flow_tv_follow)
            hide(flow_pb_follow)

            flow_tv_follow_tb.setText(R.string.flow_followed)
            flow_tv_follow_tb.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_color_white))
            flow_tv_follow_tb.isActivated = true
            show(flow_tv_follow_tb)
            hide(flow_pb_follow_tb)
        } else {
            flow_tv_follow.isActivated = false
            flow_tv_follow.setText(R.string.flow_follow)
            flow_tv_follow.setCompoundDrawables(mDrawable, null, null, null)
            flow_tv_follow.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_text_color_primary))
            show(flow_tv_follow)
            hide(flow_pb_follow)

            flow_tv_follow_tb.setText(R.string.flow_follow)
            flow_tv_follow_tb.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_text_color_primary))
            flow_tv_follow_tb.isActivated = false
            show(flow_tv_follow_tb)
            hide(flow_pb_follow_tb)
        }
        // An empty message shows no toast, which lets onFollowFailure restore the buttons silently
        // and then show its own message.
        if (message.isNotEmpty()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resets the buttons to the isFollowed state the presenter passes back, then shows the failure
     * message.
     */
    override fun onFollowFailure(isFollowed: Boolean, message: String) {
        onFollowSuccess(isFollowed, "")
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The position overloads act on the related item at that index in flow_ll_ads_container,
     * matching the position assigned in handleAds.
     */
    fun onFollowStart(position: Int) {
        handleAdFollow(position, false, true)
    }

    override fun onFollowSuccess(isFollowed: Boolean, position: Int, message: String) {
        handleAdFollow(position, isFollowed, false)
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onFollowFailure(isFollowed: Boolean, position: Int, message: String) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show()
        handleAdFollow(position, isFollowed, false)
    }

    /**
     * 处理附帖关注状态

     * @param position  相关附帖所处位置
     * *
     * @param isFollowed    是否已关注
     * *
     * @param isFollowing      是否正在关注
     */
    private fun handleAdFollow(position: Int, isFollowed: Boolean, isFollowing: Boolean) {
        // Positions outside the container's children are ignored; with three items only 0 to 2
        // take effect, and an empty container ignores every position.
        if (position in 0..(flow_ll_ads_container.childCount - 1)) {
            val childView: View = flow_ll_ads_container.getChildAt(position)
            val btnFollow = childView.findViewById<Button>(R.id.flow_btn_follow)
            val pbFollow = childView.findViewById<ProgressBar>(R.id.flow_pb_follow)
            if (isFollowing) {
                hide(btnFollow)
                show(pbFollow)
            } else {
                // Followed items show hint-colored text and unfollowed ones blue text.
                btnFollow.setText(if (isFollowed) R.string.flow_followed else R.string.flow_follow)
                btnFollow.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        if (isFollowed) R.color.app_text_color_hint else R.color.app_color_blue))
                show(btnFollow)
                hide(pbFollow)
            }
        }
    }

    /**
     * The notification controls appear only while the item is followed, and the image's selected
     * state mirrors whether notifications are enabled.
     */
    override fun onNotificationEnable(isFollowed: Boolean, isEnable: Boolean) {
        if (isFollowed) {
            show(flow_text_notification)
            show(flow_image_notification)
        } else {
            hide(flow_text_notification)
            hide(flow_image_notification)
        }
        flow_image_notification.isSelected = isEnable
    }

    private fun handleAppBar() {
        setNavigateUpEnable(true)
        setNavigateUpIcon(R.drawable.core_ic_back_black)
        // Lazy, so totalScrollRange is read at the first offset change instead of now, before the
        // app bar has been laid out.
        val totalScrollRange = lazy(TotalScrollRangeGetter(flow_abl))

        flow_abl.addOnOffsetChangedListener(TitleFadeListener(totalScrollRange, this))
        val params = flow_abl.layoutParams as CoordinatorLayout.LayoutParams
        // Installs a default Behavior when the layout has none, so the drag callback below always
        // has a behavior to attach to.
        var behavior = params.behavior as? AppBarLayout.Behavior
        if (behavior == null) {
            behavior = AppBarLayout.Behavior()
            params.behavior = behavior
        }
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                // The app bar can be dragged only while the pager container is visible, which
                // setComplete enables and the loading, failure and denied states prevent.
                return flow_ll_vp.visibility == View.VISIBLE
            }
        })
    }

    /**
     * Shared with TitleFadeListener, which posts it to clear mRunning after a title fade has had
     * time to finish.
     */
    val mResetRunnable: Runnable by lazy {
        Runnable { mRunning = false }
    }

    private fun handleTitle(detail: FlowDetail) {
        // The toolbar title starts fully transparent; TitleFadeListener fades it in once the app
        // bar is nearly collapsed.
        flow_tool_bar_title.alpha = 0f
        flow_tool_bar_title.text = detail.title
        flow_tv_title.text = detail.title
        flow_tv_summary.text = detail.desc
        flow_tv_read_number.text = getString(R.string.flow_read_mask, detail.number)
        // Loads the header image blurred with radius 25 and sampling 3 along with its palette;
        // when it is ready, the dominant color becomes the collapsing toolbar's scrim color.
        GlideApp.with(this)
                .asPaletteBitmap()
                .load(detail.getImageUri())
                .centerCrop()
                .placeholder2()
                .crossFadePalette()
                .apply(RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                .into(object : ImageViewTarget<BitmapPalette>(flow_iv) {
                    // Sets the bitmap from the BitmapPalette directly; a null resource leaves the
                    // image view as it is.
                    override fun setResource(resource: BitmapPalette?) {
                        resource?.run {
                            flow_iv.setImageBitmap(resource.getBitmap())
                        }
                    }

                    override fun onResourceReady(resource: BitmapPalette, transition: Transition<in BitmapPalette>?) {
                        super.onResourceReady(resource, transition)
                        flow_ctl.setContentScrimColor(resource.getDominantColor())
                    }
                })
        // Sets the follow buttons from the loaded detail's follow state.
        onFollowSuccess(detail.isFollowed)
    }

    /**
     * 处理总总体点击
     */
    private fun handleClick() {
        // One listener serves all five controls and dispatches on the clicked view's id;
        // bindDebounced wraps each binding.
        val onClickListener: (View) -> Unit = click@{ view: View ->
            when (view.id) {
                R.id.flow_fl_follow, R.id.flow_fl_follow_tb -> {
                    // The follow action runs at once when logged in, or from the login dialog's
                    // success callback otherwise; onFollowStart shows progress until the presenter
                    // reports back.
                    val shouldLogin = {
                        presenter.toggleFollow()
                        // 等待关注结果回调来update，先显示正在关注
                        onFollowStart()
                    }

                    if (UserSession.isLoggedIn()) {
                        shouldLogin()
                    } else {
                        context?.let {
                            showLogin(it) {
                                trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 3))
                                Toast.makeText(activity, R.string.arch_social_login_success, Toast.LENGTH_SHORT).show()
                                shouldLogin()
                            }
                        }
                    }
                    // 每次关注操作上报一次关注状态
                    reportDetailTopCardFollow(presenter.getFlowId(), presenter.isFollowed2())
                }
                R.id.flow_iv_share -> {
                    // The share sheet is created on the first tap and reused afterwards.
                    if (mBottomSheetDialogFragment == null) {
                        mBottomSheetDialogFragment = createShareSheet { presenter.share(this@FlowDetailFragment, social = it) }
                    }
                    mBottomSheetDialogFragment!!.show(fragmentManager, "share")
                    // 每次分享操作上报一次分享操作日志
                    reportDetailTopShareClick(presenter.getFlowId())

                }
                R.id.flow_text_notification, R.id.flow_image_notification -> {
                    // When app notifications are turned off, a confirm dialog offers to open the
                    // app settings instead of toggling.
                    if (presenter.areNotificationsEnabled()) {
                        presenter.toggleNotification(this)
                        reportDetailNotiClick(presenter.isNotificationEnabled())
                    } else {
                        showConfirmDialog(R.string.core_notification_permission_is_disabled) {
                            openAppSettings()
                        }
                    }
                }
                else -> {

                }
            }
        }

        bindDebounced(flow_fl_follow, onClickListener)
        bindDebounced(flow_fl_follow_tb, onClickListener)
        bindDebounced(flow_iv_share, onClickListener)
        bindDebounced(flow_text_notification, onClickListener)
        bindDebounced(flow_image_notification, onClickListener)

        // Retry returns to the loading state and asks the presenter to load the detail again.
        flow_error_view.setRetryListener {
            setLoading()
            presenter.loadDetail()
        }
    }

    /**
     * 处理 栏目
     * @param detail 详细数据
     */
    private fun handleVp(detail: FlowDetail) {
        // Feeds the channels plus the detail's id, title, share image and time to the adapter,
        // then tells the tab strip to rebuild its tabs.
        mVpAdapter.updateChannels(detail.channels, detail.id, detail.title, detail.share.image, detail.time)
        flow_stl.notifyDataSetChanged()
    }

    /**
     * 处理广告

     * @param detail
     */
    private fun handleAds(detail: FlowDetail) {
        val recommends = detail.recommends
        // A null or empty list leaves flow_rl_ads and the container unchanged.
        if (recommends != null && recommends.isNotEmpty()) {
            show(flow_rl_ads)
            val llAds = flow_ll_ads_container
            // Clears earlier item views so that loading again does not duplicate them.
            llAds.removeAllViews()
            for (i in 0..recommends.size - 1) {
                val ads = recommends[i]
                // The index is stored on the item so later follow callbacks can find its view by
                // container position.
                ads.position = i
                val adView = LayoutInflater.from(llAds.context).inflate(R.layout.flow_detail_item_of_ads, llAds, false)
                adView.findViewById<TextView>(R.id.flow_tv_ads_name).text = ads.title
                adView.findViewById<TextView>(R.id.flow_tv_ads_read).text = getString(R.string.flow_read_mask, ads.number)
                // Both the item view and its follow button carry the FlowDetail as their tag,
                // which handleAdClick casts back.
                adView.tag = ads
                bindDebounced(adView) { view -> handleAdClick(view) }
                adView.findViewById<Button>(R.id.flow_btn_follow).tag = ads
                bindDebounced(adView.findViewById<Button>(R.id.flow_btn_follow)) { view -> handleAdClick(view) }
                llAds.addView(adView)
                handleAdFollow(i, ads.isFollowed, false)
            }
        }
    }

    /**
     * 处理附帖operation
     */
    private fun handleAdClick(view: View) {
        // The tag must be a FlowDetail, as set in handleAds; a click on a view with id flow_cl_ads
        // opens that item, and ids other than the two handled do nothing.
        val ads = view.tag as FlowDetail
        when (view.id) {
            R.id.flow_cl_ads -> {
                // 打开附帖
                openDetail(ads.id)

            }
            R.id.flow_btn_follow -> {
                // 关注附帖
                val shouldLogin = {
                    presenter.followWithData(ads.id, ads)
                    handleAdFollow(ads.position, ads.isFollowed, true)
                }

                if (UserSession.isLoggedIn()) {
                    shouldLogin()
                } else {
                    // Unlike the header follow, this tracking event fires before the login dialog
                    // is shown, not after a successful login.
                    trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 4))
                    context?.let { ctx ->
                        showLogin(ctx) { shouldLogin() }
                    }
                }
                // 每次对话题进行关注、取消关注操作，都上报行为日志
                reportDetailRelateTopicFollow(ads.id, ads.isFollowed)
            }
        }
    }

    /**
     * @param context 上下文信息，一般为 fragment's activity
     */
    private fun showLogin(context: Context, b: (Any) -> Unit) {
        // The dialog is built once with the first context and then reused; both callbacks are
        // replaced on each call, so only the latest action runs after login.
        if (mLoginDialog == null) {
            mLoginDialog = LoginDialog(context)
        }

        mLoginDialog!!.setSuccessCallback(b)
        mLoginDialog!!.setFailureCallback { msg -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show() }
        mLoginDialog!!.show()
    }

    //=================================== 以下是状态的更替  ===========================================//

    private fun setLoading() {
        // Collapses the app bar without animation and hides the toolbar follow and share buttons
        // while loading.
        hide(flow_ll_vp)
        show(flow_loading_view)
        hide(flow_error_view)
        hide(flow_fl_follow_tb)
        hide(flow_iv_share)
        hide(flow_empty_view)
        flow_abl.setExpanded(false, false)
    }

    /**
     * Unlike setLoading, leaves the toolbar follow and share buttons as they were.
     */
    private fun setFailure() {
        hide(flow_ll_vp)
        hide(flow_loading_view)
        show(flow_error_view)
        hide(flow_empty_view)
        flow_abl.setExpanded(false, false)
    }

    private fun setComplete() {
        show(flow_ll_vp)
        hide(flow_loading_view)
        hide(flow_error_view)
        show(flow_fl_follow_tb)
        show(flow_iv_share)
        hide(flow_empty_view)
        // Expands without animation, then posts the measurement so it runs after the next layout
        // pass with the expanded sizes.
        flow_abl.setExpanded(true, false)
        flow_abl.post(mTotalScrollRangeCalTask)

    }

    /**
     * Changes neither the app bar's expansion nor the toolbar buttons.
     */
    private fun setDenied() {
        hide(flow_ll_vp)
        hide(flow_loading_view)
        hide(flow_error_view)
        show(flow_empty_view)
    }
}
