/*
 * Tests the home tab's screens under Robolectric against the backend Host prepares: the tab pager
 * and its badge, the topic stream and its card kinds, auto-playing picture rows, reporting, the
 * followed feed, likes and favourites, the picture viewer and saving, topic and article details,
 * the topic picker and the subscription feed. Each test opens a screen through open, often after
 * logging in with a code, and waits with waitUntil for lists to load. It then taps views with
 * debouncedClick and checks either the next started activity or the server's state, read back
 * through FlowApi. The logout after every test keeps one test's user from reaching the next.
 */
package com.tencent.ait.flow

import android.Manifest
import android.content.ContentUris
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.social.api.LoginApi
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.Status
import com.tencent.ait.Host
import com.tencent.ait.car.CarSeriesArticleFragment
import com.tencent.ait.car.CarSeriesFragment
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.core.CoreHost.debouncedClick
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.dev.DevConfigActivity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/** The home tab's screens, opened as the app opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FlowTest {
    companion object {
        /**
         * Runs once before any test in the class, pointing every request at the backend Host
         * prepares.
         */
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    /**
     * Runs after each test, so a test starts logged out unless it logs in itself.
     */
    @After
    fun logout() = UserSession.logout()

    /**
     * A fresh Retrofit proxy on each access; used to read and change the server's state directly.
     */
    private val api get() = RetrofitClient.retrofit.create(FlowApi::class.java)

    /**
     * Logs in through the login API with the given code and stores the returned user in the
     * session; blocks until the reply arrives.
     */
    private fun login(code: String) =
            UserSession.setUser(RetrofitClient.retrofit.create(LoginApi::class.java).wechatLogin(code = code).blockingFirst().data!!)

    /**
     * Throws unless the item at that adapter position is currently laid out.
     */
    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun <T : View> View.find(id: Int) = findViewById<T>(id)!!

    /**
     * Throws if the fragment is null or its view is not yet created.
     */
    private fun list(fragment: android.support.v4.app.Fragment?, id: Int) = fragment!!.view!!.find<IRecyclerView>(id)

    /** The image views [id] within this view, in layout order. */
    private fun View.images(id: Int): List<ImageView> = when {
        // A matching ImageView yields itself; views nested inside a matching ImageView are never
        // searched.
        this is ImageView && this.id == id -> listOf(this)
        // Depth-first over the children, so images come back in the order the layout holds them.
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).images(id) }
        else -> emptyList()
    }

    /** The colour in the middle of the picture [view] shows; null while it shows none (its placeholder). */
    private fun colour(view: ImageView): Int? {
        // A TransitionDrawable is read through its last layer, the picture it fades to, rather
        // than its placeholder.
        val shown = view.drawable.let { if (it is TransitionDrawable) it.getDrawable(it.numberOfLayers - 1) else it }
        // Any drawable that is not a bitmap, such as a colour placeholder, gives null.
        val bitmap = (shown as? BitmapDrawable)?.bitmap ?: return null
        // For a 100 × 60 bitmap this reads the pixel at (50, 30).
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    // ---- the home tab ----

    @Test
    fun homeTabPagesTheStreamAndTheFollowedFeedAndShowsTheRedDot() {
        // fragment() returns the fragment the opened activity hosts.
        val navigation = open(FlowNavigationFragment::class.java.name).fragment() as FlowNavigationFragment
        val pager = navigation.view!!.find<ViewPager>(R.id.flow_vp)
        // Two pages, the topic stream first and the followed feed second.
        assertEquals(listOf("话题", "关注"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        // The stream's fragment is added as a child after the pager is set up, so the test waits
        // for it.
        assertTrue(waitUntil { navigation.childFragmentManager.fragments.any { it is FlowFragment } })
        // The number-update service is looked up by its route, as the app does.
        val numbers = ARouter.getInstance().build("/service/number_update").navigation() as INumberUpdate
        // Reads SlidingTabLayout's private badge map by reflection, keyed by tab index.
        val badges = SlidingTabLayout::class.java.getDeclaredField("badges").apply { isAccessible = true }
                .get(navigation.view!!.find(R.id.flow_stl)) as android.util.SparseArray<*>
        // The assertion runs without waiting, so the badge must appear during this call; index 1
        // is the followed feed's tab.
        numbers.putParcelable("flow_care", FlowNewCount(2))
        assertNotNull(badges.get(1))
        // A count of 0 removes the badge again.
        numbers.putParcelable("flow_care", FlowNewCount(0))
        assertNull(badges.get(1))
    }

    // ---- the topic stream ----

    private fun openStream(): Pair<FlowFragment, IRecyclerView> {
        // Opens the stream and waits for its seven cards before returning both the fragment and
        // its list.
        val fragment = open(FlowFragment::class.java.name).fragment() as FlowFragment
        val list = list(fragment, R.id.flow_recyclerview)
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount == 7 })
        return fragment to list
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun topicStreamShowsEachKindOfCardFollowsAndOpensItsTopics() {
        // The follow asserted below is only sent for a logged-in user.
        login("wx-xiaohong")
        val (fragment, list) = openStream()
        assertEquals("新能源车续航实测", list.item(0).find<TextView>(R.id.flow_tv_title).text)
        debouncedClick(list.item(0).find(R.id.flow_tv_follow))
        assertTrue(waitUntil { list.item(0).find<TextView>(R.id.flow_tv_follow).text == "已关注" })
        // Read back from the server: t1 is now followed.
        assertEquals(true, api.isFollowedBatch("t1").blockingFirst().data!!["t1"])
        // Kind 1 one large picture, 2 three rows of pictures, 3 a grid of video pictures, 4 picture and text:
        // each card shows its own pictures (one colour each) and opens its topic.
        for ((position, topic, pictures) in listOf(Triple(0, "t1", 1), Triple(4, "t5", 6), Triple(5, "t6", 6), Triple(6, "t7", 1))) {
            // Scrolls so the card is bound; the next lookups wait for its view holder.
            list.scrollToPosition(position)
            // Collects the colours of the card's pictures and video pictures; empty while the card
            // is not laid out.
            fun colours() = list.findViewHolderForAdapterPosition(position)?.itemView
                    ?.let { it.images(R.id.flow_iv) + it.images(R.id.flow_iv_video) }?.map { colour(it) }.orEmpty()
            // Waits until every picture is loaded and the number of distinct colours matches, for
            // example six at position 4; topic is the failure message.
            assertTrue(topic, waitUntil { colours().isNotEmpty() && null !in colours() && colours().distinct().size == pictures })
            debouncedClick(list.item(position))
            val next = shadowOf(fragment.activity).nextStartedActivity
            // The fragment name and the id extra are compared as one pair.
            assertEquals("/flow/detail" to topic, next.getStringExtra("fragment_name") to next.getStringExtra("id"))
        }
    }

    @Test
    fun autoPlayImagesSettingMovesTheRowsOfPictures() {
        // The setting is switched on its own screen, built and set up directly.
        val setting = Robolectric.buildActivity(DevConfigActivity::class.java).setup().get().findViewById<CheckBox>(R.id.core_cb_auto_play_images)
        val navigation = open(FlowNavigationFragment::class.java.name).fragment() as FlowNavigationFragment
        assertTrue(waitUntil { navigation.childFragmentManager.fragments.any { it is FlowFragment } })
        // The stream list inside the navigation's child fragment, so tab switches reach it.
        val list = list(navigation.childFragmentManager.fragments.first { it is FlowFragment }, R.id.flow_recyclerview)
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount == 7 })
        list.scrollToPosition(4)
        // Scrolling is asynchronous, so the test waits until position 4, the three-row card, is
        // bound.
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(4) != null })
        // The three rows of the card at position 4.
        val rows = listOf(R.id.flow_rv_line_1, R.id.flow_rv_line_2, R.id.flow_rv_line_3).map { list.item(4).find<RecyclerView>(it) }
        val pager = navigation.view!!.find<ViewPager>(R.id.flow_vp)
        // Frames follow the looper's clock from here, so the rows' endless scrolling runs only while time is let pass.
        ShadowChoreographer.setPaused(true)
        // The developer setting, switched on its screen: off, then on (its default) again. The rows set off when
        // the stream is shown again, here back from the followed feed.
        for (on in listOf(false, true)) {
            // Clicks only when the box differs, so the checkbox ends in the state this round
            // needs.
            if (setting.isChecked != on) setting.performClick()
            // The left edge of each row's first item before the rows may move; null for a row
            // whose first item is not laid out.
            val start = rows.map { it.findViewHolderForAdapterPosition(0)?.itemView?.left }
            // Showing the followed feed and then the stream again is what starts the rows.
            pager.currentItem = 1
            pager.currentItem = 0
            // Lets one second of main-looper time pass, so paused frames run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            // A row counts as moved when its first item's left edge changed: with the setting off
            // none of the three may move, with it on all three must.
            assertEquals(listOf(on, on, on), rows.zip(start).map { (row, left) -> row.findViewHolderForAdapterPosition(0)?.itemView?.left != left })
        }
    }

    @Test
    fun streamEndsWithItsLastPage() {
        // openStream has already waited for all seven cards, so the footer can be checked at once.
        val (_, list) = openStream()
        // The stand-in answers next_id "-1" when nothing follows the page.
        assertEquals(Status.THE_END, list.loadMoreFooterView.status)
    }

    @Test
    fun followAsksForLoginWhenLoggedOut() {
        val (_, list) = openStream()
        // Tapped while logged out, after the @After logout.
        debouncedClick(list.item(0).find(R.id.flow_tv_follow))
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
        // The button must not show followed when no login took place.
        assertFalse(list.item(0).find<TextView>(R.id.flow_tv_follow).text == "已关注")
    }

    @Test
    fun reportSendsTheFeedbackAndRemovesTheCard() {
        login("wx-xiaohong")
        val (fragment, list) = openStream()
        // Counted first, since earlier tests may already have sent feedback.
        val before = Host.backend.feedback().size
        debouncedClick(list.item(0).find(R.id.flow_iv_report))
        // The report sheet is found by the tag it is shown with.
        val report = fragment.childFragmentManager.findFragmentByTag("flow_report") as FlowReportFragment
        val tags = report.contentView!!.find<GridLayout>(R.id.flow_gl_diss)
        // The four fixed reasons and the topic's own tags (two at most).
        assertEquals(4 + 2, tags.childCount)
        debouncedClick(tags.getChildAt(0))
        // Seven cards drop to six, and the server records exactly one more piece of feedback.
        assertTrue(waitUntil { list.iAdapter.itemCount == 6 && Host.backend.feedback().size == before + 1 })
        // The new feedback names t1, the topic of the reported first card.
        assertEquals("t1", Host.backend.feedback().last()["target_id"])
    }

    // ---- the followed feed ----

    private fun openFollowed(): Pair<FlowCaredFragment, IRecyclerView> {
        // Opens the followed feed and waits for any content; the amount depends on the user.
        val fragment = open(FlowCaredFragment::class.java.name).fragment() as FlowCaredFragment
        val list = list(fragment, R.id.flow_rv)
        // Only a non-empty, loaded list is awaited, not an exact count.
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount > 0 })
        return fragment to list
    }

    @Test
    fun followedFeedShowsTheUsersArticlesAndOpensOne() {
        login("wx-xiaoming")
        val (fragment, list) = openFollowed()
        // The first article's source topic is shown with a leading #.
        assertEquals("#新能源车续航实测", list.item(0).find<TextView>(R.id.flow_tv_source_topic).text)
        debouncedClick(list.item(0))
        val next = shadowOf(fragment.activity).nextStartedActivity
        assertEquals("/flow/article/detail", next.getStringExtra("fragment_name"))
        // The article opens with its own id and its topic as parent_id.
        assertEquals("a1" to "t1", next.getStringExtra("id") to next.getStringExtra("parent_id"))
    }

    @Test
    fun followedFeedShowsHotWhenLoggedOutAndTheUsersFeedAfterLogin() {
        val (_, list) = openFollowed()
        // Logged out, the first row is a plain TextView heading the hot list.
        assertEquals("热门推荐", (list.item(0) as TextView).text)
        login("wx-xiaoming")
        // The login alone, without reopening the screen, makes the list reload; the test waits
        // until the heading row is gone.
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount > 0 && list.item(0) !is TextView })
        assertEquals("#新能源车续航实测", list.item(0).find<TextView>(R.id.flow_tv_source_topic).text)
    }

    @Test
    fun likeAndFavouriteChangeStateAndSendTheirRequests() {
        // A user of its own, following t3 (articles a6 and a7), so no other test's likes or favourites meet these.
        login("wx-flow-liker")
        // The follow is sent before the feed opens, so the first load already holds t3's articles.
        api.followTopic("t3", "add").blockingFirst()
        val (fragment, list) = openFollowed()
        debouncedClick(list.item(0).find(R.id.flow_iv_praise))
        // Checked without waiting, so the icon must switch before the server replies.
        assertTrue(list.item(0).find<View>(R.id.flow_iv_praise).isSelected)
        // The server's copy of a6, the first card, must become praised.
        assertTrue(waitUntil { api.loadCacheList().blockingFirst().data!!.articles!!.first { it.id == "a6" }.isPraised })
        debouncedClick(list.item(0).find(R.id.flow_iv_more))
        // The more button shows the share sheet under its tag; its favourite entry favourites the
        // card's article.
        val sheet = fragment.childFragmentManager.findFragmentByTag("article_share") as com.tencent.ait.core.app.BottomSheetFragment
        debouncedClick(sheet.contentView!!.find(R.id.core_iwl_favorite))
        // Waits until the server lists a6 among the favourites when asked about it.
        assertTrue(waitUntil { api.refreshFavourites("a6").blockingFirst().data == listOf("a6") })
    }

    /**
     * The cards at [positions] of [list] show 3, 4 and 5 pictures: each its own, in two columns that end level.
     * A tap on a card's last picture opens [viewer] on that picture; returns its colour.
     */
    private fun picturesOpenInTheViewer(list: RecyclerView, positions: List<Int>, id: Int, viewer: () -> ImageViewer): Int {
        // Overwritten for every card, so only the last card's colour is returned.
        var shown = 0
        // n counts the cards from 0, and card n must show 3 + n pictures.
        for ((n, position) in positions.withIndex()) {
            list.scrollToPosition(position)
            fun images() = list.findViewHolderForAdapterPosition(position)?.itemView?.images(id).orEmpty()
            // For n = 2 this waits for five loaded images in five distinct colours.
            assertTrue(waitUntil { images().size == 3 + n && images().map { colour(it) }.let { null !in it && it.distinct().size == 3 + n } })
            // Groups the images by left edge into columns and takes the lowest bottom of each.
            val columns = images().groupBy { it.left }.values.map { column -> column.maxOf { it.bottom } }
            // Exactly two columns whose bottoms differ by at most 3 px; the column bottoms are
            // printed on failure.
            assertTrue("$columns", columns.size == 2 && abs(columns[0] - columns[1]) <= 3)
            debouncedClick(images().last())
            // The tapped picture's colour, compared next with the viewer's page.
            shown = colour(images().last())!!
            // The viewer's current page, found through the tag it sets to its position.
            val page = { viewer().findViewWithTag<ImageView>(viewer().currentPosition) }
            // The last picture's index is 2 + n, for example 4 of 0 to 4 for five pictures, and
            // the page must show the same colour.
            assertTrue(waitUntil { viewer().isShown && viewer().currentPosition == 2 + n && page()?.let { colour(it) } == shown })
        }
        return shown
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun followedFeedShowsManyPicturesAndSavesTheOneShownInTheViewer() {
        // A user of its own, following t4 (articles a8, a9 and a10 with 3, 4 and 5 pictures).
        login("wx-flow-viewer")
        // Following t4 first puts its three articles in the feed, at positions 0, 1 and 2.
        api.followTopic("t4", "add").blockingFirst()
        val (fragment, list) = openFollowed()
        // The source's name heads the card, also when the source has no picture.
        assertTrue(list.item(0).find<View>(R.id.flow_tv_name).top > 0)
        val activity = fragment.activity!!
        // The viewer is looked up on each call, because it is added only after a picture is
        // tapped.
        val viewer = { activity.findViewById<ImageViewer>(R.id.id_image_viewer) }
        val shown = picturesOpenInTheViewer(list, listOf(0, 1, 2), R.id.flow_id_article_image, viewer)
        // Saving asks for the storage permission, then writes the picture to the gallery.
        val gallery = ByteArrayOutputStream()
        // The gallery's first picture: Robolectric's content resolver numbers what it is given from 1.
        val saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        // Anything written to that URI lands in gallery, to be read back below.
        shadowOf(activity.contentResolver).registerOutputStream(saved, gallery)
        debouncedClick(viewer().find(R.id.core_iv_download))
        // The download tap first asks for the permission; this is that request.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Grants the permission, then delivers the result to the activity as the system would.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The toast names the URI the picture was written to.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "图片已保存到 $saved" })
        val picture = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size())
        val colour = picture.getPixel(picture.width / 2, picture.height / 2)
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) one by one, each allowed to
        // differ by less than 8 from the colour shown in the viewer.
        assertTrue(listOf(0, 8, 16).all { abs((colour shr it and 255) - (shown shr it and 255)) < 8 })
    }

    // ---- the topic detail ----

    @Test
    fun topicDetailLoadsItsChannelsAndSwitchesPush() {
        login("wx-xiaoming")
        // Opens the topic detail by its route with the topic id as an argument.
        val detail = open("/flow/detail", bundleOf("id" to "t1")).fragment() as FlowDetailFragment
        assertTrue(waitUntil { detail.view!!.find<TextView>(R.id.flow_tv_title).text == "新能源车续航实测" })
        // The detail has three channel pages.
        assertEquals(3, detail.view!!.find<ViewPager>(R.id.flow_vp).adapter!!.count)
        // At least one channel page must finish loading a non-empty list.
        assertTrue(waitUntil {
            detail.childFragmentManager.fragments.filterIsInstance<FlowArticlesFragment>()
                    .any { list(it, R.id.flow_articles_rv).let { l -> l.isNormal && l.iAdapter.itemCount > 0 } }
        })
        // Logged in as the earlier line set up, the tap turns push on.
        debouncedClick(detail.view!!.find(R.id.flow_image_notification))
        // Read back from the server: notification is now enabled for t1.
        assertTrue(waitUntil { api.loadTopicDetail("t1").blockingFirst().data!!.isNotificationEnable })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun topicAndCarSeriesArticlesShowManyPicturesAndOpenTheViewer() {
        // Opened while logged out, since the @After logout ran.
        val detail = open("/flow/detail", bundleOf("id" to "t4")).fragment() as FlowDetailFragment
        // The channel page the user sees; looked up again on each call, because the pages are
        // created after the detail loads.
        val articles = { detail.childFragmentManager.fragments.filterIsInstance<FlowArticlesFragment>().firstOrNull { it.userVisibleHint } }
        // Waits until that page exists, has a view and its list is loaded.
        assertTrue(waitUntil { articles()?.view?.let { list(articles(), R.id.flow_articles_rv).isNormal } == true })
        // The topic's three articles, as in the followed feed, must lay out and open in the viewer
        // the same way.
        picturesOpenInTheViewer(list(articles(), R.id.flow_articles_rv), listOf(0, 1, 2), R.id.flow_id_article_image) {
            detail.activity!!.findViewById(R.id.id_image_viewer)
        }
        // The series 唐新能源 lists a8 and a9 first, a10 on its second page.
        val series = open("/car/series", bundleOf("id" to 201L, "name" to "唐新能源")).fragment() as CarSeriesFragment
        // The article pager's container becomes visible once the series has loaded.
        assertTrue(waitUntil { series.view!!.find<View>(R.id.car_ll_vp).visibility == View.VISIBLE })
        // Page 1 of the series pager holds the series' articles.
        series.view!!.find<ViewPager>(R.id.car_vp).currentItem = 1
        // single() fails unless exactly one article page exists.
        val page = series.childFragmentManager.fragments.filterIsInstance<CarSeriesArticleFragment>().single()
        val cars = page.recyclerView
        // The adapter position of the article with that id, or null while it is not loaded; items
        // that are not CarArticle are skipped.
        fun position(id: String) = (0 until cars.iAdapter.itemCount).firstOrNull { (cars.iAdapter as BaseClickAdapter<*, *>).getItem(it).let { a -> a is CarArticle && a.id == id } }
        assertTrue(waitUntil { cars.isNormal && position("a9") != null })
        // Scrolling to the end loads the second page, which holds a10.
        cars.scrollToPosition(cars.adapter!!.itemCount - 1)
        assertTrue(waitUntil { position("a10") != null })
        // The three articles' positions, for cards with 3, 4 and 5 pictures.
        picturesOpenInTheViewer(cars, listOf("a8", "a9", "a10").map { position(it)!! }, R.id.car_id_article_image) { page.imageViewer }
    }

    // ---- the article detail ----

    @Test
    fun articleDetailLoadsFavouritesAndFollowsInTextLinks() {
        login("wx-flow-reader")
        // Opens the article detail by its route with the article id and its topic as parent_id.
        val activity = open("/flow/article/detail", bundleOf("id" to "a3", "parent_id" to "t1"))
        val detail = activity.fragment() as FlowArticleDetailFragment
        assertTrue(waitUntil { detail.view!!.find<TextView>(R.id.flow_tv_desc).text == "热泵让续航多出两成" })
        debouncedClick(detail.view!!.find(R.id.flow_iv_favorite))
        // The icon is selected once the favourite has gone through.
        assertTrue(waitUntil { detail.view!!.find<View>(R.id.flow_iv_favorite).isSelected })
        assertEquals(listOf("a3"), api.refreshFavourites("a3").blockingFirst().data)
        val web = detail.view!!.find<android.webkit.WebView>(R.id.flow_wv_content)
        // true means the app handles the link itself rather than the WebView loading it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tcait://topic_detail?topic_id=t3"))
        val next = shadowOf(activity).nextStartedActivity
        // The link's topic_id becomes the id of the topic detail it opens.
        assertEquals("/flow/detail" to "t3", next.getStringExtra("fragment_name") to next.getStringExtra("id"))
    }

    // ---- the topic picker and the subscription feed ----

    @Test
    fun topicPickerLoadsTheGroupedTopics() {
        // The picker is opened while logged out.
        val setup = open(SetupFragment::class.java.name).fragment() as SetupFragment
        val list = list(setup, R.id.flow_rv)
        // Seven topics under the first tag of each: 新能源, SUV, 行情, and 其他 for the four untagged ones.
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount == 11 })
        // The first row is the first group's header.
        assertEquals("新能源", list.item(0).find<TextView>(R.id.flow_tv_title).text)
        // Picking one topic is enough to enable the start button.
        debouncedClick(list.item(1))
        assertTrue(setup.view!!.find<View>(R.id.flow_btn_start).isEnabled)
    }

    @Test
    fun subscriptionFeedLoadsTheSeriesItsTopicsAndPages() {
        // Opened with the series id 201 as serial_id.
        val feed = open(SubscriptionFragment::class.java.name, bundleOf("serial_id" to 201L)).fragment() as SubscriptionFragment
        // The first load starts 400 ms after the page is shown.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // The list is looked up after the delayed first load has been let run.
        val list = list(feed, R.id.subscription_rv)
        // The series card, the row of its picked topics and a first page of five articles.
        assertTrue(waitUntil { list.isNormal && list.iAdapter.itemCount == 2 + 5 })
        assertEquals("唐新能源", list.item(0).find<TextView>(R.id.flow_tv_title).text)
        // Loading again with false adds the next page here, as the rise to eight items shows.
        feed.presenter.load(feed, false)
        assertTrue(waitUntil { list.iAdapter.itemCount == 2 + 6 })
        // No further page follows the sixth article.
        assertEquals(Status.THE_END, list.loadMoreFooterView.status)
    }
}
