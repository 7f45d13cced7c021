/*
 * Hosts the main screen: four tabs in a bottom navigation bar. Each menu id maps to a fragment and
 * tag through FragmentManagerAdapter, and to an animation JSON through BottomNavAnimator.
 * Selecting a tab plays its icon animation, switches the fragment and records a statistic.
 * Reselecting the current tab asks its fragment to refresh. onCreate builds the adapter and
 * animator, onPostCreate shows the restored or the index tab, and onSaveInstanceState stores the
 * selected id for that restore. Back goes to the current fragment first, then needs a second press
 * within two seconds to exit.
 */
package com.tencent.ait

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.calradex.arch.adapter.FragmentManagerAdapter
import com.calradex.arch.app.BackPressListener
import com.calradex.arch.config.init
import com.calradex.arch.config.isDevelop
import com.calradex.arch.social.app.BaseSocialActivity
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.calradex.arch.view.clearIconTint
import com.leon.channel.helper.ChannelReaderUtil
import com.tencent.ait.app.BottomNavAnimator
import com.tencent.ait.car.CarBrandsFragment
import com.tencent.ait.contract.AppContract
import com.tencent.ait.core.callback.NavigationVisibility
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.explore.ExploreFragment
import com.tencent.ait.flow.FlowNavigationFragment
import com.tencent.ait.presenter.FlowNewCountPresenter
import com.tencent.ait.profile.ProfileFragment

@Route(path = "/app/main")
class MainActivity : BaseSocialActivity<FlowNewCountPresenter>(), AppContract, NavigationVisibility {
    /**
     * Bundle key for the selected tab id, written in onSaveInstanceState and read back in
     * onPostCreate.
     */
    private val APP_SELECTED_ITEM_ID = "selected_item_id"

    private lateinit var mFragmentManagerAdapter: FragmentManagerAdapter
    private lateinit var mAppNavigationIcons: BottomNavAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_main)

        navigateUpEnable = false
        // MainPresenterFactory creates a new FlowNewCountPresenter for this screen.
        presenterFactory = MainPresenterFactory

        // 初始化Config
        init(this)

        mFragmentManagerAdapter = object : FragmentManagerAdapter(R.id.app_main_fragment_container, supportFragmentManager) {

            // Any id other than the four menu items throws. The same four ids have to stay in step
            // across createFragment, createTag, the animation map below and trackTabSelected.
            override fun createFragment(type: Int): Fragment {
                return when (type) {
                    R.id.app_menu_index -> FlowNavigationFragment()
                    R.id.app_menu_explore -> ExploreFragment()
                    R.id.app_menu_car -> CarBrandsFragment()
                    R.id.app_menu_profile -> ProfileFragment()
                    else -> throw IllegalArgumentException("暂不支持该类型:$type")
                }
            }

            override fun createTag(type: Int): String {
                return when (type) {
                    R.id.app_menu_index -> "index"
                    R.id.app_menu_explore -> "explore"
                    R.id.app_menu_car -> "car"
                    R.id.app_menu_profile -> "profile"
                    else -> throw IllegalArgumentException("暂不支持该类型:$type")
                }
            }
        }

        val bottomNavigationView = findViewById(R.id.app_bottom_nav_view) as BottomNavigationView
        bottomNavigationView.clearIconTint()
        // Keyed by the same menu ids as the adapter, e.g. selecting R.id.app_menu_car plays
        // "car.json".
        mAppNavigationIcons = BottomNavAnimator(bottomNavigationView, mapOf(
                R.id.app_menu_index to "index.json",
                R.id.app_menu_explore to "explore.json",
                R.id.app_menu_car to "car.json",
                R.id.app_menu_profile to "profile.json"
        ))
        bottomNavigationView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                mAppNavigationIcons.playAnimation(item.itemId)
                mFragmentManagerAdapter.switchTo(item.itemId)
                this@MainActivity.trackTabSelected(item.itemId)
                // Returning true lets the bar mark the tapped item as selected.
                return true
            }
        })
        bottomNavigationView.setOnNavigationItemReselectedListener(object : BottomNavigationView.OnNavigationItemReselectedListener {
            override fun onNavigationItemReselected(item: MenuItem) {
                // A reselect does not switch tabs or track anything. It only calls onRefresh when
                // the current fragment implements RefreshListener.
                val selectedFragment = mFragmentManagerAdapter.currentFragment()
                (selectedFragment as? RefreshListener)?.onRefresh()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // 显示当前页面
        if (savedInstanceState != null) {
            // 如果保存的有当前的selectionItemId，恢复该状态
            val selectedItemId = savedInstanceState.getInt(APP_SELECTED_ITEM_ID)
            // On recreation the saved id is shown through the adapter, and the menu item is only
            // marked checked, so the bar matches the restored fragment.
            mFragmentManagerAdapter.switchTo(selectedItemId)
            val navigationView = findViewById(R.id.app_bottom_nav_view) as BottomNavigationView
            navigationView.menu.findItem(selectedItemId).isChecked = true
        } else {
            mFragmentManagerAdapter.switchTo(R.id.app_menu_index)
            val navigationView = findViewById(R.id.app_bottom_nav_view) as BottomNavigationView
            navigationView.selectedItemId = R.id.app_menu_index
        }
        val navigationView = findViewById(R.id.app_bottom_nav_view) as BottomNavigationView
        // Plays the icon animation for whichever tab ended up selected, in both the restored and
        // the fresh case.
        mAppNavigationIcons.playAnimation(navigationView.selectedItemId)

        // The nullable cast means a layout without this view simply skips the version label.
        val tv_version = findViewById(R.id.app_tv_build_version) as TextView?
        if (tv_version != null) {
            if (isDevelop()) {
                val channel = ChannelReaderUtil.getChannel(com.calradex.arch.config.getApplicationContext())
                // A null or empty channel shows BUILD_VERSION alone; otherwise the channel is
                // appended after a single space.
                tv_version.text = if (channel != null && channel.isNotEmpty()) AppConfig.BUILD_VERSION + " " + channel else AppConfig.BUILD_VERSION
                tv_version.show()
            } else {
                tv_version.gone()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(APP_SELECTED_ITEM_ID, (findViewById(R.id.app_bottom_nav_view) as BottomNavigationView).selectedItemId)
    }

    /**
     * Time of the last back press that showed the exit toast; -1 means no such press yet.
     */
    private var mPressedMillis = -1L

    override fun onBackPressed() {
        // fragment先处理按键事件
        if ((mFragmentManagerAdapter.currentFragment() as? BackPressListener)?.onBackPressedSupport() == true) {
            return
        }
        // Example: presses at t and t+1500 ms exit, while presses at t and t+2500 ms show the
        // toast again and restart the two-second window.
        if (System.currentTimeMillis() - mPressedMillis > 2000) {
            mPressedMillis = System.currentTimeMillis()
            val toast = Toast.makeText(this, R.string.app_press_to_exit, Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        finish()
        super.onBackPressed()
    }

    /**
     * toolBar may be null, in which case only the bottom bar is hidden.
     */
    override fun hideNavigation() {
        toolBar?.gone()
        findViewById<View>(R.id.app_bottom_nav_view).gone()
    }

    /**
     * Mirrors hideNavigation: the toolbar, when present, and the bottom bar come back together.
     */
    override fun showNavigation() {
        toolBar?.show()
        findViewById<View>(R.id.app_bottom_nav_view).show()
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    /**
     * Empty body, so this screen does no status bar setup of its own.
     */
    override fun setStatusBar() {
    }
}
