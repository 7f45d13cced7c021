/*
 * Shows one car series: a collapsing header with image, name, price and config links, a tabbed
 * pager of articles and a car list, and a drop-down filter panel that opens under the tabs. A
 * SeriesDetailPresenter, built from the fragment arguments, loads the data and drives the screen
 * through the CarSelectorView callbacks: setLoading, onSuccess, onFailure and onDenied switch
 * which area is visible, and the getters hand the presenter the views it fills. onBindView hides
 * the header, footer and share button. onLazyInit wires the app bar, the click handlers and the
 * tabs, then starts the first load. The app-bar offset listener keeps isCollapsed in step, and
 * isCollapsed in turn picks the icons and status-bar style used after an image preview ends.
 */
package com.tencent.ait.car

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.calradex.arch.app.ArchActivity
import com.calradex.arch.app.BackPressListener
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.thirdparty.layout.OnTabSelectListener
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.calradex.arch.thirdparty.layout.viewer.callback.PreviewCallback
import com.calradex.arch.thirdparty.layout.viewer.widget.ScaleImageView
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.ThemeUtils
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.show
import com.google.android.flexbox.FlexboxLayout
import com.tencent.ait.car.adapter.CarSeriesPagerAdapter
import com.tencent.ait.car.contract.ArticlesContract
import com.tencent.ait.car.contract.CarSelectorView
import com.tencent.ait.car.contract.ChannelCheckedListener
import com.tencent.ait.car.contract.YearCheckedListener
import com.tencent.ait.car.data.CarArticleChannel
import com.tencent.ait.car.presenter.SeriesDetailPresenter
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.BottomSheets
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.app.openWebPage
import com.tencent.ait.core.view.ErrorView
import com.tencent.ait.core.view.LoadingView
import com.jaeger.library.StatusBarUtil
import com.tencent.ait.car.R as CarResources
import nucleus5.factory.PresenterFactory

/**
 * Registered under this router path so it can be opened by path. It serves as the presenter's view
 * and receives image-preview state through PreviewCallback.
 */
@Route(path = "/car/series")
class CarSeriesFragment : TrackFragment<SeriesDetailPresenter>(),
    CarSelectorView, PreviewCallback {

    private val mAdapter by lazy {
        // Lazy because arguments are only safe to read after attachment. The `!!` means the
        // fragment must be created with arguments, which the presenter factory also relies on.
        CarSeriesPagerAdapter(childFragmentManager, arguments!!)
    }

    /**
     * Read from the application context when the fragment object is constructed, so that context
     * must already exist by then.
     */
    private val mActionBarSize = getApplicationContext().resources
            .getDimensionPixelSize(CarResources.dimen.actionBarSize)

    private val mOffsetChangeListener by lazy {
        // offset is 0 when the bar is fully expanded and -totalScrollRange when it is fully
        // collapsed.
        AppBarLayout.OnOffsetChangedListener { layout, offset ->
            if (offset <= mActionBarSize + offset) {
                // Fades the title in over the last action-bar height of scrolling. For example,
                // with totalScrollRange 600 and mActionBarSize 168, an offset of -600 gives 1,
                // -516 gives 0.5 and -432 gives 0. Offsets closer to 0 give values below 0.
                val alpha = 1 -
                        (layout.totalScrollRange + offset) * 1f / mActionBarSize
                // tool_bar_title is an id that setIdForTitle assigns at run time. If no title
                // child matched there, this lookup returns null and the fade is skipped.
                val titleView = view!!.findViewById<Toolbar>(CarResources.id.tool_bar).findViewById<TextView>(
                    CarResources.id.tool_bar_title
                )
                if (titleView != null) {
                    titleView.alpha = alpha
                }
            }
            // Fully collapsed: the bar is light, so it switches to the dark back and share icons
            // and the theme's status-bar colour.
            if (-offset == layout.totalScrollRange) {
                // collapsed
                setNavigateUpIcon(CarResources.drawable.core_ic_back_black)
                view!!.findViewById<ImageView>(CarResources.id.car_image_share).setImageResource(CarResources.drawable.car_ic_share_black)
                activity?.let { act ->
                    StatusBarUtil.setColor(act, ThemeUtils.getStatusBarColor(act), 0)
                }
                // Once per collapse: a new menu lays the bar out again, and that reports this offset again.
                if (!isCollapsed) activity?.invalidateOptionsMenu()
                isCollapsed = true
            } else {
                // Runs only on the first offset after a collapse, so scrolling within the expanded
                // range does not redo the icon and status-bar work. The menu is rebuilt once for
                // the new state.
                if (isCollapsed) {
                    // start expand
                    setNavigateUpIcon(CarResources.drawable.core_ic_back)
                    view!!.findViewById<ImageView>(CarResources.id.car_image_share).setImageResource(CarResources.drawable.car_ic_share_white)
                    setStatusBarSupport()
                    isCollapsed = false
                    activity?.invalidateOptionsMenu()
                }
            }
        }
    }

    private val mTabListener = object : OnTabSelectListener {
        // Any tab change closes the drop-down at once, without the slide animation.
        override fun onTabSelect(position: Int) {
            val container = view!!.findViewById<FrameLayout>(CarResources.id.car_drop_down_container)
            container.gone()
        }

        // Tapping the current tab again toggles the filter panel. The presenter first fills the
        // panel with channels or years. If it has none yet, the tap is ignored and the tab's state
        // stays as it was.
        override fun onTabReselect(position: Int) {
            if (position == mAdapter.POSITION_ARTICLES) {
                if (!presenter.hasChannels()) {
                    return
                }
                presenter.renderChannels(this@CarSeriesFragment)
            } else if (position == mAdapter.POSITION_CAR_LIST) {
                if (!presenter.hasYears()) {
                    return
                }
                presenter.renderYears(this@CarSeriesFragment)
            }
            // activeTab flips this tab's activated flag. The new flag then decides whether the
            // panel opens or closes.
            activeTab(position)
            if (isTabActivated(position)) {
                expand()
            } else {
                collapse()
            }
        }
    }

    private val mOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        // With the default position, activeTab deactivates every tab and moves the down arrow to
        // the new current page.
        override fun onPageSelected(position: Int) {
            activeTab()
        }
    }

    /**
     * One shared mask drawable whose alpha expand and collapse animate from 0 to 255 and back as
     * the container's background.
     */
    private val mDrawableMask by lazy {
        ColorDrawable(ContextCompat.getColor(getApplicationContext(), CarResources.color.app_color_mask))
    }

    private val mDrawableUp by lazy {
        // setCompoundDrawables uses the drawable's own bounds, so an explicit 8dp size is needed
        // or the arrow would not be drawn.
        ContextCompat.getDrawable(getApplicationContext(), CarResources.drawable.car_ic_triangle_up)!!.apply {
            setBounds(0, 0, DensityUtils.dpToPx(8), DensityUtils.dpToPx(8))
        }
    }

    private val mDrawableDown by lazy {
        ContextCompat.getDrawable(getApplicationContext(), CarResources.drawable.car_ic_triangle_down)!!.apply {
            setBounds(0, 0, DensityUtils.dpToPx(8), DensityUtils.dpToPx(8))
        }
    }

    /**
     * Starts true to match the bar being collapsed without animation in onLazyInit, so the first
     * expansion takes the else branch and switches to the light icons.
     */
    private var isCollapsed = true

    /**
     * Built on the first share click and reused after that.
     */
    private var mBottomSheetDialogFragment: BottomSheetFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory has to be set in onCreate, before the presenter is first used in onLazyInit.
        setPresenterFactory(object : PresenterFactory<SeriesDetailPresenter> {
            override fun createPresenter(): SeriesDetailPresenter {
                return SeriesDetailPresenter(this@CarSeriesFragment.arguments!!)
            }
        })
        setHasOptionsMenu(true)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        val view = inflater.inflate(CarResources.layout.car_fragment_car_series, container, false)
        // Retry restarts the whole load through the presenter.
        view.findViewById<ErrorView>(CarResources.id.car_error_view).setRetryListener {
            presenter.reload(this@CarSeriesFragment)
        }
        // The header, footer and share button stay hidden until the load succeeds. onSuccess shows
        // the share button.
        val headerView: ViewGroup = view.findViewById(CarResources.id.car_ctl_content)
        headerView.hide()
        val footerView: ViewGroup = view.findViewById(CarResources.id.car_series_footer_view)
        footerView.hide()
        val shareImage: View = view.findViewById(CarResources.id.car_image_share)
        shareImage.hide()
        setTitle(null)
        // The cast fails if the host activity is not an ArchActivity. The zero inset keeps the
        // title next to the navigation icon.
        val toolBar: Toolbar? = (activity as ArchActivity<*>).toolBar
        toolBar?.setContentInsetStartWithNavigation(0)
        return view
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)
        // Must come before the offset listener is added, because the listener looks up the title
        // by the id set here.
        setIdForTitle()
        view!!.findViewById<AppBarLayout>(CarResources.id.car_abl)
            .addOnOffsetChangedListener(mOffsetChangeListener)
        // Starts collapsed without animation. setLoading keeps it that way until onSuccess expands
        // it.
        view!!.findViewById<AppBarLayout>(CarResources.id.car_abl).setExpanded(false, false)
        bindDebounced(view!!.findViewById<ImageView>(CarResources.id.car_iv), this::onClick)
        bindDebounced(view!!.findViewById<TextView>(CarResources.id.car_text_appearance), this::onClick)
        bindDebounced(view!!.findViewById<TextView>(CarResources.id.car_text_interior), this::onClick)
        bindDebounced(view!!.findViewById<LinearLayout>(CarResources.id.car_layout_configs), this::onClick)
        bindDebounced(view!!.findViewById<TextView>(CarResources.id.car_text_ask_price), this::onClick)
        bindDebounced(view!!.findViewById<FrameLayout>(CarResources.id.car_drop_down_container), this::onClick)
        bindDebounced(view!!.findViewById<ImageView>(CarResources.id.car_image_share), this::onClick)
        view!!.findViewById<ViewPager>(CarResources.id.car_vp).adapter = mAdapter
        // Binds the tab strip to the pager only after the pager has its adapter, so the strip can
        // read the page titles.
        view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).setViewPager(view!!.findViewById(CarResources.id.car_vp))
        view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).setOnTabSelectListener(mTabListener)
        // Draws the initial arrow state, a down arrow on the current page.
        activeTab()
        // After a state restore there is no new load here; the data is expected to come from the
        // restored presenter.
        if (savedInstanceState == null) {
            presenter.reload(this)
        }
    }

    override fun onDestroyView() {
        // Cancels a running panel slide while view is still set, since the animation end callbacks
        // dereference view.
        getFlexBoxLayout().animate().cancel()
        view!!.findViewById<AppBarLayout>(CarResources.id.car_abl).removeOnOffsetChangedListener(mOffsetChangeListener)
        super.onDestroyView()
    }

    override fun onBackPressedSupport(): Boolean {
        // Back first closes an open drop-down and consumes the event.
        with(view!!.findViewById<FrameLayout>(CarResources.id.car_drop_down_container)) {
            if (visibility == View.VISIBLE) {
                collapse()
                return true
            }
        }
        // Otherwise back goes to the current page's fragment, if it handles back presses; if not,
        // it is left unhandled.
        return (mAdapter.getFragment(view!!.findViewById<ViewPager>(CarResources.id.car_vp).currentItem) as? BackPressListener)
                ?.onBackPressedSupport() ?: false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The page listener and the time tracking are tied to visibility: they are added and
        // started here and removed and ended in onSupportInvisible.
        view!!.findViewById<ViewPager>(CarResources.id.car_vp).addOnPageChangeListener(mOnPageChangeListener)
        trackSerialTimeStart(presenter.seriesId)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        view!!.findViewById<ViewPager>(CarResources.id.car_vp).removeOnPageChangeListener(mOnPageChangeListener)
        trackSerialTimeEnd(presenter.seriesId)
    }

    override fun setStatusBarSupport(): Boolean {
        // Makes the status bar transparent over the header image and offsets the toolbar below it.
        // Returning true reports that this fragment handles the status bar itself.
        StatusBarUtil.setTransparentForImageView(activity, activity?.findViewById<View>(CarResources.id.tool_bar))
        return true
    }

    override fun getHeaderView(): ConstraintLayout {
        return view!!.findViewById(CarResources.id.car_ctl_content)
    }

    override fun getViewPager(): ViewPager {
        return view!!.findViewById(CarResources.id.car_vp)
    }

    override fun getFooterView(): ConstraintLayout {
        return view!!.findViewById(CarResources.id.car_series_footer_view)
    }

    fun getAppBarLayout(): AppBarLayout {
        return view!!.findViewById(CarResources.id.car_abl)
    }

    override fun getFullScreenContainer(): ViewGroup {
        return view!!.findViewById(CarResources.id.car_layout_full_scene)
    }

    override fun getFlexBoxLayout(): FlexboxLayout {
        return view!!.findViewById(CarResources.id.car_flex_box_layout)
    }

    override fun getArticlesContract(): ArticlesContract? {
        // Null when the articles page fragment does not implement ArticlesContract.
        return mAdapter.getFragment(mAdapter.POSITION_ARTICLES) as? ArticlesContract
    }

    /**
     * Each of the four state methods shows exactly one of the pager area, the loading view, the
     * error view and the empty view. Only onSuccess expands the app bar.
     */
    override fun setLoading() {
        view!!.findViewById<RelativeLayout>(CarResources.id.car_ll_vp).hide()
        view!!.findViewById<LoadingView>(CarResources.id.car_loading_view).show()
        view!!.findViewById<ErrorView>(CarResources.id.car_error_view).hide()
        view!!.findViewById<View>(CarResources.id.car_empty_view).hide()
        view!!.findViewById<AppBarLayout>(CarResources.id.car_abl).setExpanded(false, false)
    }

    override fun onSuccess() {
        view!!.findViewById<ImageView>(CarResources.id.car_image_share).show()
        view!!.findViewById<RelativeLayout>(CarResources.id.car_ll_vp).show()
        view!!.findViewById<LoadingView>(CarResources.id.car_loading_view).hide()
        view!!.findViewById<ErrorView>(CarResources.id.car_error_view).hide()
        view!!.findViewById<View>(CarResources.id.car_empty_view).hide()
        view!!.findViewById<AppBarLayout>(CarResources.id.car_abl).setExpanded(true, false)
    }

    override fun onFailure() {
        view!!.findViewById<RelativeLayout>(CarResources.id.car_ll_vp).hide()
        view!!.findViewById<LoadingView>(CarResources.id.car_loading_view).hide()
        view!!.findViewById<ErrorView>(CarResources.id.car_error_view).show()
        view!!.findViewById<View>(CarResources.id.car_empty_view).hide()
        view!!.findViewById<AppBarLayout>(CarResources.id.car_abl).setExpanded(false, false)
    }

    override fun onDenied() {
        view!!.findViewById<RelativeLayout>(CarResources.id.car_ll_vp).hide()
        view!!.findViewById<LoadingView>(CarResources.id.car_loading_view).hide()
        view!!.findViewById<ErrorView>(CarResources.id.car_error_view).hide()
        // The denied state reuses the empty view, not the error view, so it has no retry button.
        view!!.findViewById<View>(CarResources.id.car_empty_view).show()
        view!!.findViewById<AppBarLayout>(CarResources.id.car_abl).setExpanded(false, false)
    }

    override fun onYearChecked(text: String) {
        // Updates both the title stored in the adapter and the tab's TextView that is already
        // drawn.
        mAdapter.setTitle(mAdapter.POSITION_CAR_LIST, text)
        view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).getTitleView(mAdapter.POSITION_CAR_LIST).text = text
    }

    override fun onChannelChecked(text: String) {
        mAdapter.setTitle(mAdapter.POSITION_ARTICLES, text)
        view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).getTitleView(mAdapter.POSITION_ARTICLES).text = text
    }

    override fun getImageView(): ImageView {
        return view!!.findViewById(CarResources.id.car_iv)
    }

    override fun getCountTextView(): TextView {
        return view!!.findViewById(CarResources.id.car_text_image_count)
    }

    override fun getNameTextView(): TextView {
        return view!!.findViewById(CarResources.id.car_text_name)
    }

    override fun getPriceTextView(): TextView {
        return view!!.findViewById(CarResources.id.car_text_guide_price)
    }

    override fun getConfigLayout(): ViewGroup {
        return view!!.findViewById(CarResources.id.car_layout_configs)
    }

    override fun getConfigTextView(): TextView {
        return view!!.findViewById(CarResources.id.car_text_config)
    }

    override fun onYearsLoad(years: List<Int>) {
        // Passing the list to the presenter is what lets hasYears in onTabReselect allow the panel
        // to open.
        presenter.setYears(years)
    }

    override fun onChannelsLoad(channels: List<CarArticleChannel>) {
        presenter.setChannels(channels)
    }

    override fun getYearCheckedListener(): YearCheckedListener? {
        // Asks the current page, not a fixed position, so the result is null when another page is
        // shown or the page does not implement the listener.
        return mAdapter.getFragment(view!!.findViewById<ViewPager>(CarResources.id.car_vp).currentItem) as? YearCheckedListener
    }

    override fun getChannelCheckedListener(): ChannelCheckedListener? {
        return mAdapter.getFragment(view!!.findViewById<ViewPager>(CarResources.id.car_vp).currentItem) as? ChannelCheckedListener
    }

    fun expand() {
        // Stops any running slide so the translation and mask alpha start from the values set
        // below.
        getFlexBoxLayout().animate().cancel()
        mDrawableMask.alpha = 0
        view!!.findViewById<FrameLayout>(CarResources.id.car_drop_down_container).background = mDrawableMask
        view!!.findViewById<FrameLayout>(CarResources.id.car_drop_down_container).show()
        // Before its first layout the flex box has height 0, so 48dp is used as the distance to
        // slide in from.
        val configHeight = if (getFlexBoxLayout().height == 0) {
            DensityUtils.dpToPx(48)
        } else {
            getFlexBoxLayout().height
        }
        // The panel starts one panel height above its place and slides down over 100 ms. The mask
        // alpha follows the animation fraction; for example, a fraction of 0.5 gives alpha 127.
        getFlexBoxLayout().translationY = -configHeight * 1f
        getFlexBoxLayout().animate().translationY(0f).setDuration(100).setUpdateListener { animation ->
            mDrawableMask.alpha = (animation.animatedFraction * 255).toInt()
        }.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Pins the final values in case the last update frame fell short of them.
                mDrawableMask.alpha = 255
                getFlexBoxLayout().translationY = 0f
            }
        }).start()
        // Collapses the app bar with animation so the panel opens directly under the tabs.
        getAppBarLayout().setExpanded(false, true)
    }

    override fun collapse() {
        getFlexBoxLayout().animate().cancel()
        // The reverse of expand: the panel slides up by its current height while the mask fades
        // from 255 to 0.
        getFlexBoxLayout().animate().translationY(-getFlexBoxLayout().height * 1f).setDuration(100).setUpdateListener { animation ->
            mDrawableMask.alpha = ((1 - animation.animatedFraction) * 255).toInt()
        }.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hides the container and clears all tab activation and up arrows when the slide
                // ends.
                view!!.findViewById<FrameLayout>(CarResources.id.car_drop_down_container).gone()
                activeTab()
            }
        }).start()
    }

    override fun onPreviewStatus(state: Int, imagePager: ScaleImageView?) {
        // For these four preview states, the status bar is made transparent.
        if (state == 1 ||
            state == 2 ||
            state == 3 ||
            state == 4
        ) {
            setStatusBarSupport()
        } else {
            // For any other state, the status bar and back icon are restored to match the app
            // bar's last known collapsed or expanded state.
            if (isCollapsed) {
                setNavigateUpIcon(CarResources.drawable.core_ic_back_black)
                activity?.let { act ->
                    StatusBarUtil.setColor(act, ThemeUtils.getStatusBarColor(act), 0)
                }
            } else {
                setNavigateUpIcon(CarResources.drawable.core_ic_back)
                setStatusBarSupport()
            }
        }
    }

    private fun onClick(v: View) {
        // Each header link opens a web page built from the presenter and logs a tracking event.
        // The config and price pages use fixed string titles; the others use the series name.
        when (v.id) {
            CarResources.id.car_iv -> {
                openWebPage(presenter.getImageLink(), presenter.seriesName)
                trackCarPicClick()
            }
            CarResources.id.car_text_appearance -> {
                openWebPage(presenter.getAppearanceLink(), presenter.seriesName)
                track360AppearanceClick()
            }
            CarResources.id.car_text_interior -> {
                openWebPage(presenter.getInteriorLink(), presenter.seriesName)
                track360InteriorClick()
            }
            CarResources.id.car_layout_configs -> {
                openWebPage(presenter.getConfigLink(), getString(CarResources.string.car_configs))
                trackParameterClick(presenter.seriesId)
            }
            CarResources.id.car_text_ask_price -> {
                openWebPage(presenter.getEnquiryLink(), getApplicationContext().getString(CarResources.string.car_ask_price))
                trackInquireClick()
            }
            // A tap on the mask area around the panel closes it.
            CarResources.id.car_drop_down_container -> {
                collapse()
            }
            CarResources.id.car_image_share -> {
                if (mBottomSheetDialogFragment == null) {
                    mBottomSheetDialogFragment = BottomSheets.createShareSheet(true) { social ->
                        presenter.share(this, social)
                    }
                }
                // The same sheet instance is shown again each time. Its callback passes the chosen
                // social target to the presenter.
                mBottomSheetDialogFragment!!.show(fragmentManager, "share")
            }
        }
    }

    private fun setIdForTitle() {
        // Setting the title makes the toolbar create a title TextView. That child is found by
        // matching its text to the series name and given a known id, so the offset listener can
        // fade it.
        view!!.findViewById<Toolbar>(CarResources.id.tool_bar).title = presenter.seriesName
        val childCount = view!!.findViewById<Toolbar>(CarResources.id.tool_bar).childCount
        for (i in 0 until childCount) {
            val child = view!!.findViewById<Toolbar>(CarResources.id.tool_bar).getChildAt(i)
            if (child is TextView && child.text == presenter.seriesName) {
                child.id = CarResources.id.tool_bar_title
            }
        }
    }

    // Toggles the tab at position (others are deactivated) and updates each tab's arrow indicator
    private fun activeTab(position: Int = -1) {
        // The strip's first child is the ViewGroup that holds one view per tab. The default
        // position -1 matches no tab, so every tab is deactivated.
        if (view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).childCount > 0) {
            val group = view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).getChildAt(0) as? ViewGroup
            group?.let {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    if (position == i) {
                        child.isActivated = !child.isActivated
                    } else {
                        child.isActivated = false
                    }
                    val container = child.findViewById<TextView>(CarResources.id.tv_tab_title)
                    if (container != null) {
                        // Up arrow for the activated tab, down arrow for the current page when it
                        // is not activated, and none for the rest. For example, with page 1
                        // current, reselecting it shows the up arrow, and reselecting it again
                        // shows the down arrow.
                        if (child.isActivated) {
                            container.setCompoundDrawables(null, null, mDrawableUp, null)
                        } else {
                            if (i == view!!.findViewById<ViewPager>(CarResources.id.car_vp).currentItem) {
                                container.setCompoundDrawables(null, null, mDrawableDown, null)
                            } else {
                                container.setCompoundDrawables(null, null, null, null)
                            }
                        }
                        container.compoundDrawablePadding = DensityUtils.dpToPx(5)
                    }
                }
            }
        }
    }

    private fun isTabActivated(position: Int): Boolean {
        if (view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).childCount > 0) {
            val group = view!!.findViewById<SlidingTabLayout>(CarResources.id.car_stl).getChildAt(0) as? ViewGroup
            group?.let {
                // getChildAt returns null for an index out of range, and the result is then false.
                return it.getChildAt(position)?.isActivated ?: false
            }
        }
        return false
    }
}
