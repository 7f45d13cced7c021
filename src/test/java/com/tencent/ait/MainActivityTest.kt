/*
 * Tests MainActivity's bottom navigation with its four tabs: arriving from the welcome screen,
 * which fragment each tab shows, keeping the selected tab across recreation, repeated stops and
 * restarts on every tab, reselecting the current tab, and the double back press. The app is
 * pointed at Host.backend before any application is created. Each test moves time forward on the
 * main looper so that posted work and backend answers are delivered. shown() expects exactly one
 * visible fragment, so it fails if a tab switch leaves two visible fragments or none.
 */
package com.tencent.ait

import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.tencent.ait.car.CarBrandsFragment
import com.tencent.ait.explore.ExploreFragment
import com.tencent.ait.flow.FlowNavigationFragment
import com.tencent.ait.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The main window with its four tabs. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Runs once, before the application of the first test is created, which is when useBackend has
     * to be called.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    /**
     * Robolectric's main looper runs nothing on its own; this runs every task that falls due
     * within the given time.
     */
    private fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun MainActivity.nav() = findViewById<BottomNavigationView>(R.id.app_bottom_nav_view)

    private fun MainActivity.shown() = supportFragmentManager.fragments.single { it.isVisible }

    @Test
    fun welcomeLeadsToTheIndexTab() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // 3100 ms passes the welcome delay, which AppShellTest places between 2.9 s and 3.1 s.
        // Host.advance then builds MainActivity from the recorded intent.
        val main = Host.advance(RuntimeEnvironment.getApplication(), 3100, welcome) as MainActivity
        assertEquals(R.id.app_menu_index, main.nav().selectedItemId)
        assertTrue(main.shown() is FlowNavigationFragment)
    }

    @Test
    fun eachTabShowsItsFragmentAndTheTabSurvivesRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tabs = mapOf(R.id.app_menu_explore to ExploreFragment::class.java, R.id.app_menu_car to CarBrandsFragment::class.java,
                R.id.app_menu_profile to ProfileFragment::class.java, R.id.app_menu_index to FlowNavigationFragment::class.java)
        // The map ends on the index tab, so every assignment changes the tab. Setting
        // selectedItemId fires the navigation listener the same way a tap does.
        for ((tab, type) in tabs) {
            controller.get().nav().selectedItemId = tab
            idle()
            assertTrue(type.isInstance(controller.get().shown()))
        }
        controller.get().nav().selectedItemId = R.id.app_menu_car
        idle()
        // recreate() saves and restores the instance state; the car tab must come back selected
        // and showing its fragment.
        controller.recreate()
        idle()
        assertEquals(R.id.app_menu_car, controller.get().nav().selectedItemId)
        assertTrue(controller.get().shown() is CarBrandsFragment)
    }

    @Test
    fun leavingAndReturningOnEveryTabKeepsTheFollowedFeedLazy() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(2000)
        // The index tab comes first and last, so the feed is left and later returned to after the
        // stop and restart cycles on every tab.
        for (tab in listOf(R.id.app_menu_index, R.id.app_menu_explore, R.id.app_menu_car, R.id.app_menu_profile, R.id.app_menu_index)) {
            controller.get().nav().selectedItemId = tab
            idle()
            // Three stop and restart cycles per tab, with idling between steps so that lifecycle
            // callbacks and posted work run.
            repeat(3) {
                controller.pause().stop()
                idle()
                controller.restart().start().resume()
                idle()
            }
        }
        val pager = controller.get().findViewById<android.support.v4.view.ViewPager>(com.tencent.ait.flow.R.id.flow_vp)
        // After all that churn, switching the pager to page 1 must still load rows into flow_rv
        // within 2 s.
        pager.currentItem = 1
        idle(2000)
        val feed = controller.get().findViewById<RecyclerView>(com.tencent.ait.flow.R.id.flow_rv)
        assertTrue(feed.adapter!!.itemCount > 0)
    }

    @Test
    fun reselectingTheTabRefreshesItFromTheTop() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(2000)
        val list = main.findViewById<RecyclerView>(com.tencent.ait.flow.R.id.flow_recyclerview)
        // Scrolls to the last item, so the first visible position is past 0 before the reselect.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        val layout = list.layoutManager as LinearLayoutManager
        assertTrue(layout.findFirstVisibleItemPosition() > 0)
        // The index tab is already selected, so this is a reselection, and it must scroll the list
        // back to position 0.
        main.nav().selectedItemId = R.id.app_menu_index
        idle()
        assertEquals(0, layout.findFirstVisibleItemPosition())
    }

    @Test
    fun backOnceToastsAndTwiceWithinTwoSecondsFinishes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only shows the toast. The second press comes with no time passed, so it
        // falls inside the two-second window and finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.app_press_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
