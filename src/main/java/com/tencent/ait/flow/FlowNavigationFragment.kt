package com.tencent.ait.flow

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.calradex.arch.app.ArchActivity
import com.calradex.arch.app.BackPressListener
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.data.User
import com.calradex.arch.thirdparty.layout.tab.setTabTextSizes
import com.calradex.arch.utils.ScreenUtils as StatusBarUtils
import com.calradex.arch.utils.DensityUtils.dpToPx
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.tencent.ait.core.app.NoPresenterTrackFragment
import com.tencent.ait.core.callback.NavigationVisibility
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.core.service.INumberUpdate
import com.tencent.ait.core.user.UserStateBus
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.ait.flow.R
import com.tencent.ait.flow.adapter.NavigationPagerAdapter
import com.tencent.ait.flow.data.FlowNewCount
import kotlinx.android.synthetic.main.flow_fragment_flow_navigation.*

/**
 * <p>描述: 资讯导航 Fragment </p>
 *
 */
class FlowNavigationFragment : NoPresenterTrackFragment(), NavigationVisibility, RefreshListener {

    //未读数更新
    @JvmField
    var mNumberUpdate: INumberUpdate? = null

    // Built with childFragmentManager, so the page fragments belong to this fragment.
    private val mAdapter by lazy { NavigationPagerAdapter(childFragmentManager) }

    //用户信息更新
    private val mProfileSubscriber = object : UserStateSubscriber() {
        override fun onStateChanged(isLoggedIn: Boolean, user: User?) {
            if(!isLoggedIn){ //退出登录之后，没有红点(如果退出登录了，不显示通知提醒)
                // Tab 1 holds the badge, the same index that onNumberUpdate shows and hides.
                flow_stl.hideBadge(1)
            }
        }
    }

    private val mOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            resizeTabTextSize(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills mNumberUpdate through the generated Autowired class. It must run before
        // onSupportVisible reads the field.
        ARouter.getInstance().inject(this)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.flow_fragment_flow_navigation
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)
        v_fake_status_bar?.let {
            it.layoutParams = it.layoutParams.apply {
                //占位视图高度与状态栏一致
                height = StatusBarUtils.getStatusBarHeight(getApplicationContext())
            }
        }

        //确保 viewpager 和 tablayout 关联起来
        flow_vp.adapter = mAdapter
        flow_stl.setViewPager(flow_vp)
        // Sizes the tab texts for the first page, because the page listener is only added in
        // onSupportVisible.
        resizeTabTextSize(0)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Every subscription made here is undone in onSupportInvisible, so the subscriber only
        // acts while the fragment is visible.
        UserStateBus.subscribe(mProfileSubscriber)
        //Activity的配置
        val host = activity
        if(host is ArchActivity<*>){
            //重新指定 ActionBar
            host.replaceActionBar(view?.findViewById<View>(R.id.tool_bar) as Toolbar)
            host.navigateUpEnable = false
            host.setTitle(null)

            com.jaeger.library.StatusBarUtil.setTransparentForImageView(host, null)
        }

        mNumberUpdate?.let {
            // A new reference object is made on each call. Removal in onSupportInvisible only
            // works because bound references to the same function and receiver compare equal.
            it.addListener(::onNumberUpdate)
        }
        flow_vp.addOnPageChangeListener(mOnPageChangeListener)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mNumberUpdate?.let {
            it.removeListener(::onNumberUpdate)
        }
        UserStateBus.unsubscribe(mProfileSubscriber)
        flow_vp.removeOnPageChangeListener(mOnPageChangeListener)
    }

    override fun onBackPressedSupport(): Boolean {
        // 当前显示的Fragment
        val currentFragment = mAdapter.getFragment(flow_vp.currentItem) as? BackPressListener
        // 能处理就返回已处理, 否则返回未处理 =_=
        return if (currentFragment != null) currentFragment.onBackPressedSupport() else false
    }

    override fun onRefresh() {
        // 刷新当前显示的Fragment
        val currentFragment = mAdapter.getFragment(flow_vp.currentItem) as? RefreshListener
        // Pages that do not implement RefreshListener are skipped.
        currentFragment?.onRefresh()
    }

    override fun hideNavigation() {
        gone(v_fake_status_bar)
    }

    override fun showNavigation() {
        show(v_fake_status_bar)
    }

    private fun onNumberUpdate(path: String, result: Parcelable?) {
        when(path){
            "flow_care" -> {
                // The "flow_care" path must carry a non-null FlowNewCount, or this cast throws.
                if((result as FlowNewCount).count > 0){
                    flow_stl.showBadge(1)
                    //红点位置偏移
                    flow_stl.setBadgeMargin(1, 0, dpToPx(4))
                }else{
                    //清理红点
                    flow_stl.hideBadge(1)
                }
            }
        }
    }

    /**
     * 调整TAB文字大小
     */
    private fun resizeTabTextSize(position : Int) {
        flow_stl.setTabTextSizes(position, 17f, 23f)
    }
}
