package com.tencent.ait.flow

import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.social.api.LoginApi
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.Status
import com.tencent.ait.Host
import com.tencent.ait.core.CoreHost.debouncedClick
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.service.INumberUpdate
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.data.FlowNewCount
import org.jetbrains.anko.bundleOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Jobs 16-21: the home tab's screens, opened as the app opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FlowTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    @After
    fun logout() = UserSession.logout()

    private val api get() = RetrofitClient.retrofit.create(FlowApi::class.java)

    private fun login(code: String) =
            UserSession.setUser(RetrofitClient.retrofit.create(LoginApi::class.java).wechatLogin(code = code).blockingFirst().data!!)

    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun <T : View> View.find(id: Int) = findViewById<T>(id)!!

    private fun list(fragment: android.support.v4.app.Fragment?, id: Int) = fragment!!.view!!.find<IRecyclerView>(id)

    // ---- job 16: the home tab ----

    @Test
    fun homeTabPagesTheStreamAndTheFollowedFeedAndShowsTheRedDot() {
        val navigation = open(FlowNavigationFragment::class.java.name).fragment() as FlowNavigationFragment
        val pager = navigation.view!!.find<ViewPager>(R.id.flow_vp)
        assertEquals(listOf("话题", "关注"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        assertTrue(waitUntil { navigation.childFragmentManager.fragments.any { it is FlowFragment } })
        val numbers = ARouter.getInstance().build("/service/number_update").navigation() as INumberUpdate
        val badges = SlidingTabLayout::class.java.getDeclaredField("badges").apply { isAccessible = true }
                .get(navigation.view!!.find(R.id.flow_stl)) as android.util.SparseArray<*>
        numbers.putParcelable("flow_care", FlowNewCount(2))
        assertNotNull(badges.get(1))
        numbers.putParcelable("flow_care", FlowNewCount(0))
        assertNull(badges.get(1))
    }

    // ---- job 17: the topic stream ----

    private fun openStream(): Pair<FlowFragment, IRecyclerView> {
        val fragment = open(FlowFragment::class.java.name).fragment() as FlowFragment
        val list = list(fragment, R.id.flow_recyclerview)
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount == 4 })
        return fragment to list
    }

    @Test
    fun topicStreamLoadsFollowsAndOpensATopic() {
        login("wx-xiaohong")
        val (fragment, list) = openStream()
        assertEquals("新能源车续航实测", list.item(0).find<TextView>(R.id.flow_tv_title).text)
        debouncedClick(list.item(0).find(R.id.flow_tv_follow))
        assertTrue(waitUntil { list.item(0).find<TextView>(R.id.flow_tv_follow).text == "已关注" })
        assertEquals(true, api.isFollowedBatch("t1").blockingFirst().data!!["t1"])
        debouncedClick(list.item(0))
        val next = shadowOf(fragment.activity).nextStartedActivity
        assertEquals("/flow/detail", next.getStringExtra("fragment_name"))
        assertEquals("t1", next.getStringExtra("id"))
    }

    @Test
    fun streamEndsWithItsLastPage() {
        val (_, list) = openStream()
        // The stand-in answers next_id "-1" when nothing follows the page.
        assertEquals(Status.THE_END, list.loadMoreFooterView.status)
    }

    @Test
    fun followAsksForLoginWhenLoggedOut() {
        val (_, list) = openStream()
        debouncedClick(list.item(0).find(R.id.flow_tv_follow))
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
        assertFalse(list.item(0).find<TextView>(R.id.flow_tv_follow).text == "已关注")
    }

    @Test
    fun reportSendsTheFeedbackAndRemovesTheCard() {
        login("wx-xiaohong")
        val (fragment, list) = openStream()
        val before = Host.backend.feedback().size
        debouncedClick(list.item(0).find(R.id.flow_iv_report))
        val report = fragment.childFragmentManager.findFragmentByTag("flow_report") as FlowReportFragment
        val tags = report.contentView!!.find<GridLayout>(R.id.flow_gl_diss)
        // The four fixed reasons and the topic's own tags (two at most).
        assertEquals(4 + 2, tags.childCount)
        debouncedClick(tags.getChildAt(0))
        assertTrue(waitUntil { list.iAdapter.itemCount == 3 && Host.backend.feedback().size == before + 1 })
        assertEquals("t1", Host.backend.feedback().last()["target_id"])
    }

    // ---- job 18: the followed feed ----

    private fun openFollowed(): Pair<FlowCaredFragment, IRecyclerView> {
        val fragment = open(FlowCaredFragment::class.java.name).fragment() as FlowCaredFragment
        val list = list(fragment, R.id.flow_rv)
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount > 0 })
        return fragment to list
    }

    @Test
    fun followedFeedShowsTheUsersArticlesAndOpensOne() {
        login("wx-xiaoming")
        val (fragment, list) = openFollowed()
        assertEquals("#新能源车续航实测", list.item(0).find<TextView>(R.id.flow_tv_source_topic).text)
        debouncedClick(list.item(0))
        val next = shadowOf(fragment.activity).nextStartedActivity
        assertEquals("/flow/article/detail", next.getStringExtra("fragment_name"))
        assertEquals("a1" to "t1", next.getStringExtra("id") to next.getStringExtra("parent_id"))
    }

    @Test
    fun followedFeedShowsHotWhenLoggedOutAndTheUsersFeedAfterLogin() {
        val (_, list) = openFollowed()
        assertEquals("热门推荐", (list.item(0) as TextView).text)
        login("wx-xiaoming")
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount > 0 && list.item(0) !is TextView })
        assertEquals("#新能源车续航实测", list.item(0).find<TextView>(R.id.flow_tv_source_topic).text)
    }

    @Test
    fun likeAndFavouriteChangeStateAndSendTheirRequests() {
        // A user of its own, following t3 (articles a6 and a7), so no other test's likes or favourites meet these.
        login("wx-flow-liker")
        api.followTopic("t3", "add").blockingFirst()
        val (fragment, list) = openFollowed()
        debouncedClick(list.item(0).find(R.id.flow_iv_praise))
        assertTrue(list.item(0).find<View>(R.id.flow_iv_praise).isSelected)
        assertTrue(waitUntil { api.loadCacheList().blockingFirst().data!!.articles!!.first { it.id == "a6" }.isPraised })
        debouncedClick(list.item(0).find(R.id.flow_iv_more))
        val sheet = fragment.childFragmentManager.findFragmentByTag("article_share") as com.tencent.ait.core.app.BottomSheetFragment
        debouncedClick(sheet.contentView!!.find(R.id.core_iwl_favorite))
        assertTrue(waitUntil { api.refreshFavourites("a6").blockingFirst().data == listOf("a6") })
    }

    // ---- job 19: the topic detail ----

    @Test
    fun topicDetailLoadsItsChannelsAndSwitchesPush() {
        login("wx-xiaoming")
        val detail = open("/flow/detail", bundleOf("id" to "t1")).fragment() as FlowDetailFragment
        assertTrue(waitUntil { detail.view!!.find<TextView>(R.id.flow_tv_title).text == "新能源车续航实测" })
        assertEquals(3, detail.view!!.find<ViewPager>(R.id.flow_vp).adapter!!.count)
        assertTrue(waitUntil {
            detail.childFragmentManager.fragments.filterIsInstance<FlowArticlesFragment>()
                    .any { list(it, R.id.flow_articles_rv).let { l -> l.isNormal && l.iAdapter.itemCount > 0 } }
        })
        debouncedClick(detail.view!!.find(R.id.flow_image_notification))
        assertTrue(waitUntil { api.loadTopicDetail("t1").blockingFirst().data!!.isNotificationEnable })
    }

    // ---- job 20: the article detail ----

    @Test
    fun articleDetailLoadsFavouritesAndFollowsInTextLinks() {
        login("wx-flow-reader")
        val activity = open("/flow/article/detail", bundleOf("id" to "a3", "parent_id" to "t1"))
        val detail = activity.fragment() as FlowArticleDetailFragment
        assertTrue(waitUntil { detail.view!!.find<TextView>(R.id.flow_tv_desc).text == "热泵让续航多出两成" })
        debouncedClick(detail.view!!.find(R.id.flow_iv_favorite))
        assertTrue(waitUntil { detail.view!!.find<View>(R.id.flow_iv_favorite).isSelected })
        assertEquals(listOf("a3"), api.refreshFavourites("a3").blockingFirst().data)
        val web = detail.view!!.find<android.webkit.WebView>(R.id.flow_wv_content)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tcait://topic_detail?topic_id=t3"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("/flow/detail" to "t3", next.getStringExtra("fragment_name") to next.getStringExtra("id"))
    }

    // ---- job 21: the topic picker and the subscription feed ----

    @Test
    fun topicPickerLoadsTheGroupedTopics() {
        val setup = open(SetupFragment::class.java.name).fragment() as SetupFragment
        val list = list(setup, R.id.flow_rv)
        // Four topics under the first tag of each: 新能源, SUV, 行情, and 其他 for the untagged one.
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount == 8 })
        assertEquals("新能源", list.item(0).find<TextView>(R.id.flow_tv_title).text)
        debouncedClick(list.item(1))
        assertTrue(setup.view!!.find<View>(R.id.flow_btn_start).isEnabled)
    }

    @Test
    fun subscriptionFeedLoadsTheSeriesItsTopicsAndPages() {
        val feed = open(SubscriptionFragment::class.java.name, bundleOf("serial_id" to 201L)).fragment() as SubscriptionFragment
        // The first load starts 400 ms after the page is shown.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val list = list(feed, R.id.subscription_rv)
        // The series card, the row of its picked topics and a first page of five articles.
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount == 2 + 5 })
        assertEquals("唐新能源", list.item(0).find<TextView>(R.id.flow_tv_title).text)
        feed.presenter.load(feed, false)
        assertTrue(waitUntil { list.iAdapter.itemCount == 2 + 6 })
        assertEquals(Status.THE_END, list.loadMoreFooterView.status)
    }
}
