/*
 * A fragment that shows explore channels as pages of a ViewPager with a sliding tab strip on top.
 * The pager adapter starts from cached channels and swaps in a new list when onLoadSuccess
 * delivers loaded channels. View wiring waits until onLazyInit. A page-change listener that
 * restyles tab text is added when the fragment becomes visible and removed when it is hidden.
 * onRefresh passes the refresh on to the current page's fragment.
 */
package com.tencent.ait.explore

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaeger.library.StatusBarUtil
import com.calradex.arch.app.ArchActivity
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.calradex.arch.thirdparty.layout.tab.setTabTextSizes
import com.calradex.arch.utils.ScreenUtils
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.explore.adapter.ChannelPagerAdapter
import com.tencent.ait.explore.callback.ChannelLoadListener
import com.tencent.ait.explore.category.ChannelPresenter
import com.tencent.ait.explore.data.ExploreChannel
import com.tencent.ait.explore.cache.ExploreChannelCache

class ExploreFragment : TrackFragment<ChannelPresenter>(), RefreshListener, ChannelLoadListener {

    /**
     * Built on first access, which happens in onLazyInit, so the cache is read then and not when
     * the fragment is constructed.
     */
    private val mAdapter by lazy {
        ChannelPagerAdapter(childFragmentManager,
                ExploreChannelCache.loadChannels())
    }

    /**
     * Held in a field so the same instance can be removed in onSupportInvisible.
     */
    private val mOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            resizeTabTextSize(position)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenterFactory { ChannelPresenter() }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
        return R.layout.explore_fragment_explore
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)
        // The placeholder view takes the height of the system status bar
        view!!.findViewById<View>(R.id.v_fake_status_bar)?.apply {
            val layoutParams = layoutParams
            // Sizes the placeholder to the status bar height, so content starts below the status
            // bar.
            layoutParams.height = ScreenUtils.getStatusBarHeight(getApplicationContext())
            this.layoutParams = layoutParams
        }
        view!!.findViewById<ViewPager>(R.id.explore_vp).apply {
            adapter = mAdapter
        }
        // Binds the tabs to the same pager whose adapter was just set.
        view!!.findViewById<SlidingTabLayout>(R.id.explore_stl).setViewPager(view!!.findViewById(R.id.explore_vp))
        // ViewPager does not call onPageSelected for the initial page, so the first tab is styled
        // here.
        resizeTabTextSize(0)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        (activity as ArchActivity<*>).apply {
            replaceActionBar(view?.findViewById<View>(R.id.tool_bar) as Toolbar)
            navigateUpEnable = false
            StatusBarUtil.setTransparentForImageView(this, null)
            title = null
        }
        view!!.findViewById<ViewPager>(R.id.explore_vp).apply {
            // Paired with the removal in onSupportInvisible, so the listener stays registered only
            // while the fragment is visible.
            addOnPageChangeListener(mOnPageChangeListener)
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        view!!.findViewById<ViewPager>(R.id.explore_vp).apply {
            removeOnPageChangeListener(mOnPageChangeListener)
        }
    }

    override fun onRefresh() {
        view!!.findViewById<ViewPager>(R.id.explore_vp).apply {
            // Only the current page is refreshed, and a page that is not a RefreshListener ignores
            // the call.
            mAdapter.getFragment(currentItem).also {
                if (it is RefreshListener) {
                    it.onRefresh()
                }
            }
        }
    }

    override fun onLoadSuccess(data: List<ExploreChannel>) {
        mAdapter.updateChannels(data)
    }

    private fun resizeTabTextSize(selectedIndex:Int) {
        view!!.findViewById<SlidingTabLayout>(R.id.explore_stl).apply {
            // Receives the new position on every page change and 0 after setup.
            setTabTextSizes(selectedIndex, 17F, 22F)
        }
    }
}
