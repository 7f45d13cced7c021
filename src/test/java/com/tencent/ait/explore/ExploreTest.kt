/*
 * Tests the explore screen under Robolectric against the backend that Host.useBackend sets up. The
 * tests check the pager's channel titles, the first channel's topics, cached channels being
 * replaced by the server's, paging to the list's end, and following a topic after a login. Each
 * test opens ExploreFragment through open and then polls the pager or list with waitUntil until
 * the asynchronous loads have arrived. The user session and the channel cache are shared between
 * tests, so a test that needs a logged-out user calls UserSession.logout first.
 */
package com.tencent.ait.explore

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.Status
import com.tencent.ait.Host
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.explore.adapter.ChannelPagerAdapter
import com.tencent.ait.explore.adapter.FlowListAdapter
import com.tencent.ait.explore.cache.ExploreChannelCache
import com.tencent.ait.explore.data.ExploreChannel
import com.tencent.ait.core.CoreHost.debouncedClick as click
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.profile.api.ProfileApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The explore tab, its channels and a channel's topics. */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    companion object {
        /**
         * Runs once before any test in the class, so every request the screens make goes to the
         * backend Host prepares.
         */
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    /**
     * The channel names the server is expected to return, in pager order; tests compare the
     * pager's titles against this whole list.
     */
    private val serverChannels = listOf("看车", "买车", "用车", "玩车")

    /**
     * Reads every page title through the pager's adapter; throws if no adapter is set yet.
     */
    private fun titles(pager: ViewPager) = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }

    /**
     * The list on the page shown now; throws while that page's fragment or view is not yet
     * created.
     */
    private fun currentList(pager: ViewPager): IRecyclerView =
        (pager.adapter as ChannelPagerAdapter).getFragment(pager.currentItem)!!.view!!.findViewById(R.id.explore_rv)

    /**
     * Only rows that are laid out are read, not every item in the adapter; rows without a title
     * view are skipped.
     */
    private fun texts(rv: IRecyclerView) = (0 until rv.childCount).mapNotNull {
        rv.getChildAt(it).findViewById<TextView>(R.id.explore_tv_title)?.text?.toString()
    }

    @Test
    fun exploreTabShowsTheChannelsAndTheTopicsOfTheFirst() {
        UserSession.logout()
        val pager = open(ExploreFragment::class.java.name).findViewById<ViewPager>(R.id.explore_vp)
        // waitUntil reports whether the condition came true, so assertTrue fails the test when it
        // never does.
        assertTrue(waitUntil { titles(pager) == serverChannels })
        val rv = currentList(pager)
        assertTrue(waitUntil { texts(rv).isNotEmpty() })
        assertEquals(listOf("自动驾驶新规", "紧凑型SUV怎么选", "豪华品牌降价潮"), texts(rv).take(3))
    }

    @Test
    fun channelsComeFromTheCacheAndAreReplacedByTheServers() {
        // One channel the server also has and one it lacks, so the first titles can only have come
        // from the cache.
        ExploreChannelCache.saveChannels(listOf(ExploreChannel("103", "用车"), ExploreChannel("9", "旧栏目")))
        // The stand-in answers one request at a time: holding it keeps the server's answer back.
        val pager = synchronized(Host.backend) {
            // Asserted inside the lock, before the server's reply is allowed to replace the cached
            // titles.
            open(ExploreFragment::class.java.name).findViewById<ViewPager>(R.id.explore_vp).also {
                assertEquals(listOf("用车", "旧栏目"), titles(it))
            }
        }
        // Once the lock is released, the server's list replaces the cached one in the pager and is
        // also written back to the cache.
        assertTrue(waitUntil { titles(pager) == serverChannels })
        assertEquals(serverChannels, ExploreChannelCache.loadChannels().map { it.name })
    }

    @Test
    fun aChannelPageLoadsMoreAndFollowsAfterTheLogin() {
        UserSession.logout()
        val activity = open(ExploreFragment::class.java.name)
        val pager = activity.findViewById<ViewPager>(R.id.explore_vp)
        assertTrue(waitUntil { titles(pager) == serverChannels })
        val rv = currentList(pager)
        // The first page holds three topics; the footer shown at its end loads the fourth and last.
        assertTrue(waitUntil { rv.loadMoreFooterView.status == Status.THE_END })
        // Three topics from the first page plus one from the second make 4.
        assertEquals(4, (rv.iAdapter as FlowListAdapter).itemCount)

        // Logged out, a follow tap opens the login dialog instead of sending the request.
        click(rv.getChildAt(0).findViewById(R.id.explore_btn_follow))
        val dialog = ShadowDialog.getLatestDialog() as LoginDialog
        assertTrue(dialog.isShowing)
        click(dialog.findViewById<View>(com.tencent.ait.core.R.id.core_login_dialog_iwl_qq)!!)
        val response = """{"access_token":"qq-token","expires_in":"7776000","openid":"qq-explore-follower"}"""
        // Delivers the login result as the returning login activity would, with the token response
        // JSON in the "key_response" extra.
        shadowOf(activity).callOnActivityResult(11101, Activity.RESULT_OK, Intent().putExtra("key_response", response))

        val button = rv.getChildAt(0).findViewById<TextView>(R.id.explore_btn_follow)
        // After the login the pending follow goes through and the first row's button switches to
        // the followed text.
        assertTrue(waitUntil { button.text.toString() == activity.getString(R.string.explore_followed) })
        // Read back from the server: t4, the first row's topic, must be the only one followed.
        val follows = RetrofitClient.retrofit.create(ProfileApi::class.java).getFollowList().blockingFirst().data!!.data
        assertEquals(listOf("t4"), follows.map { it.id })
        // Logs out again so this session does not carry into later tests.
        UserSession.logout()
    }
}
