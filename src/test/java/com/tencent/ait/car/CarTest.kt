/*
 * Exercises the car tab against Host.backend: the brand list with its letter index and sub-brand
 * drawer, the cached and then fresh brand list, and the series page with its car list, articles
 * and share sheet. It also covers recently viewed series, tag filters, likes and favourites, the
 * picture download permission, the subscription screens and the picture retry view. Screens are
 * opened with CoreHost.open and read through small extensions that turn an IRecyclerView's adapter
 * into a list of rows and click a row by its item. waitUntil polls for answers that arrive in the
 * background. Holding the monitor of Host.backend keeps the backend from answering until the block
 * ends. Tests change shared state such as recent series, login and subscriptions, so the brand
 * list's first rows depend on what ran before.
 */
package com.tencent.ait.car

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.social.api.LoginApi
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.calradex.arch.view.recyclerview.Status
import com.google.android.flexbox.FlexboxLayout
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.car.data.CarModel
import com.tencent.ait.car.data.CarModelGroup
import com.tencent.ait.car.data.CarSeriesImage
import com.tencent.ait.car.data.CarSeriesTraceGroup
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.user.UserSession
import com.tencent.stat.StatService
import org.jetbrains.anko.bundleOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.Host
import com.tencent.ait.car.adapter.CarBrandAdapter
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.car.data.CarBrandsGroup
import com.tencent.ait.car.data.CarSubBrand
import com.tencent.ait.car.data.CarSubBrandSeries
import com.tencent.ait.core.CoreHost.barView
import com.tencent.ait.core.CoreHost.debouncedClick
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.app.FragmentContainerActivity
import com.tencent.ait.core.widget.DrawerLayout
import com.tencent.ait.core.widget.LetterNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The car tab, the series page and the subscription screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CarTest {
    /**
     * Runs before the application of the first test is created, as useBackend requires.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    /**
     * view!! throws if the fragment has no view yet, so call this only once the screen is set up.
     */
    private fun Fragment.list(id: Int): IRecyclerView = view!!.findViewById(id)

    /**
     * Casts the adapter to BaseClickAdapter and reads every position through getItem, so the
     * result has exactly one entry per adapter position; a null item fails at !!.
     */
    private fun IRecyclerView.rows(): List<Any> = (iAdapter as com.calradex.arch.view.recyclerview.BaseClickAdapter<*, *>)
        .let { a -> (0 until a.itemCount).map { a.getItem(it)!! } }

    /** Clicks the row showing [item] (laid out by the list's layout manager). */
    private fun IRecyclerView.click(item: Any) {
        // indexOf compares with equals, so when items are equal the first such row is clicked. An
        // absent item gives -1, and the steps that follow then fail.
        val position = rows().indexOf(item)
        scrollToPosition(position)
        // Idling lets the scroll lay the row out, so that findViewHolderForAdapterPosition finds
        // its holder before its item view is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        debouncedClick(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun brandsTabListsBrandsAndOpensTheSubBrandsOfABrand() {
        val activity = open(CarBrandsFragment::class.java.name)
        val brands = activity.fragment() as CarBrandsFragment
        val list = brands.list(R.id.car_recyclerview)
        // Both conditions must hold, so a normal state that has no rows yet does not pass.
        assertTrue(waitUntil { list.isNormal && list.rows().isNotEmpty() })
        val rows = list.rows()
        // Hot brands first, then one section per letter.
        // Recent series (from the other tests) may come first, then the hot brands, then one section per letter.
        val hot = rows.indexOfFirst { it is CarBrandsGroup }
        // Looking for the first CarBrandsGroup skips any recent-series rows in front of it.
        assertEquals("热门品牌", (rows[hot] as CarBrandsGroup).pinnedText)
        // The hot brands are the CarBrand rows right after that header, up to the first row that
        // is not a brand.
        assertEquals(listOf("奥迪", "比亚迪"), rows.drop(hot + 1).takeWhile { it is CarBrand }.map { (it as CarBrand).name })
        // Every CarBrandsGroup after the hot one is a letter section, which with the test data
        // gives A and B.
        assertEquals(listOf("A", "B"), rows.filterIsInstance<CarBrandsGroup>().drop(1).map { it.letter })
        val index = brands.view!!.findViewById<LetterNavigationView>(R.id.car_letter_navigation_view)
        assertEquals(View.VISIBLE, index.visibility)

        // last picks the brand's row in its letter section, in case the same brand also sits among
        // the hot brands.
        list.click(rows.last { it is CarBrand && it.name == "宝马" })
        // Clicking a brand expands the drawer and places CarSubBrandsFragment in
        // car_fragment_container of the child fragment manager.
        assertTrue(brands.view!!.findViewById<DrawerLayout>(R.id.car_dl).isExpanded())
        val subBrands = brands.childFragmentManager.findFragmentById(R.id.car_fragment_container) as CarSubBrandsFragment
        assertTrue(waitUntil { subBrands.recyclerView.isNormal })
        val subRows = subBrands.recyclerView.rows()
        // Sub-brand rows come as a CarSubBrand header followed by its CarSubBrandSeries rows.
        assertEquals("华晨宝马", (subRows[0] as CarSubBrand).name)
        assertEquals("宝马X1", (subRows[1] as CarSubBrandSeries).name)

        // A series row starts FragmentContainerActivity with the /car/series route and the series
        // id, here 301, as a Long extra.
        subBrands.recyclerView.click(subRows[1])
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FragmentContainerActivity::class.java.name, next.component!!.className)
        assertEquals("/car/series", next.getStringExtra("fragment_name"))
        assertEquals(301L, next.getLongExtra("id", 0))
    }
    /**
     * A client for the same backend the screens use, so tests can read state back from it
     * directly.
     */
    private val api = RetrofitClient.retrofit.create(CarDataService::class.java)

    /**
     * id must be a Long, because the series route's id is read as a Long extra, as the brand test
     * shows with getLongExtra.
     */
    private fun openSeries(id: Long, name: String) = open("/car/series", bundleOf("id" to id, "name" to name))

    /**
     * The series page counts as shown once car_ll_vp becomes visible, which waitUntil polls for.
     */
    private fun CarSeriesFragment.shown() = waitUntil { view!!.findViewById<View>(R.id.car_ll_vp).visibility == View.VISIBLE }

    /**
     * single fails if the child fragment manager holds no page of type T or more than one.
     */
    private inline fun <reified T : Fragment> CarSeriesFragment.page(): T = childFragmentManager.fragments.filterIsInstance<T>().single()

    /** Taps the current series tab again, which opens its drop-down of tags, and taps the tag [text]. */
    private fun CarSeriesFragment.pickTag(position: Int, text: String) {
        val tab = view!!.findViewById<SlidingTabLayout>(R.id.car_stl).getTitleView(position)
        // A click on a tab that is not selected only moves to it; only a click on the selected tab
        // opens the drop-down, so an unselected tab needs two clicks.
        if (view!!.findViewById<ViewPager>(R.id.car_vp).currentItem != position) debouncedClick(tab)
        debouncedClick(tab)
        val tags = view!!.findViewById<FlexboxLayout>(R.id.car_flex_box_layout)
        // Tags in car_flex_box_layout are matched by exact text; first throws if no tag matches.
        debouncedClick((0 until tags.childCount).map { tags.getChildAt(it) as TextView }.first { it.text == text })
    }

    /**
     * Logs in through the login API with a fixed code and puts the returned user into UserSession;
     * blockingFirst waits for the answer.
     */
    private fun login() = UserSession.setUser(RetrofitClient.retrofit.create(LoginApi::class.java).wechatLogin(code = "wx-xiaoming").blockingFirst().data!!)

    @Test
    fun brandsShowTheCachedListThenTheFreshOne() {
        // The first opening loads from the backend and fills the cache that the second opening
        // reads.
        val first = open(CarBrandsFragment::class.java.name).fragment()!!.list(R.id.car_recyclerview)
        assertTrue(waitUntil { first.isNormal && first.rows().isNotEmpty() })
        // Counts full data changes on the second list's adapter.
        var fresh = 0
        lateinit var list: IRecyclerView
        synchronized(Host.backend) {
            // The backend answers nothing while it is held, so the list can only come from the cache.
            list = open(CarBrandsFragment::class.java.name).fragment()!!.list(R.id.car_recyclerview)
            assertTrue(waitUntil { list.isNormal })
            // The cached rows must equal the rows the first screen loaded from the backend.
            assertEquals(first.rows(), list.rows())
            // The observer is registered while the backend is still held, so the fresh answer that
            // arrives after release is counted.
            list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() { fresh++ }
            })
        }
        // Once the monitor is released, the backend answers and the fresh list triggers onChanged.
        assertTrue(waitUntil { fresh > 0 })
        // An empty answer empties the shown list as well.
        val seen = fresh
        (list.iAdapter as CarBrandAdapter).setItems(emptyList())
        // Setting an empty list has to notify exactly one full change.
        assertEquals(seen + 1, fresh)
    }

    @Test
    fun seriesPageShowsTheSeriesItsCarListLinksAndShare() {
        // The name travels in the bundle next to the id.
        val activity = openSeries(101L, "奥迪Q3")
        val series = activity.fragment() as CarSeriesFragment
        assertTrue(series.shown())
        val view = series.view!!
        assertEquals("奥迪Q3", view.findViewById<TextView>(R.id.car_text_name).text.toString())
        // The guide price text only has to contain the price range.
        assertTrue(view.findViewById<TextView>(R.id.car_text_guide_price).text.contains("23.18-33.98万"))
        assertEquals("86张图片", view.findViewById<TextView>(R.id.car_text_image_count).text.toString())
        // The car list page: the on-sale models by engine, then the brand's other series as the recommended ones.
        val carList = series.page<CarSeriesCarListFragment>()
        assertTrue(waitUntil { carList.recyclerView.isNormal })
        val rows = carList.recyclerView.rows()
        // The engine groups come in order, followed by the recommended group. A CarModel with
        // isCarSeries set stands for another series, and the first of these is checked.
        assertEquals(listOf("1.4T 110kW", "2.0T 132kW", "推荐车型"), rows.filterIsInstance<CarModelGroup>().map { it.name })
        assertEquals("奥迪A6L", rows.filterIsInstance<CarModel>().first { it.isCarSeries }.name)

        // The ask-price button in the footer opens the web fragment with the enquiry link for
        // serial_id 101.
        debouncedClick(view.findViewById<View>(R.id.car_series_footer_view).findViewById(R.id.car_text_ask_price))
        val web = shadowOf(activity).nextStartedActivity
        assertEquals("/core/web", web.getStringExtra("fragment_name"))
        assertEquals("https://api.example/h5/car/enquiry?serial_id=101", web.getStringExtra("link"))

        debouncedClick(view.findViewById(R.id.car_image_share))
        // A lambda, so that each poll looks the sheet up again; it stays null until a sheet with
        // the tag share has been added.
        val sheet = { series.fragmentManager!!.findFragmentByTag("share") as? BottomSheetFragment }
        assertTrue(waitUntil { sheet()?.contentView?.isShown == true })
        debouncedClick(sheet()!!.contentView!!.findViewById(com.tencent.ait.core.R.id.core_iwl_copy_link))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy link puts the series H5 link for serial_id 101 on the clipboard.
        assertEquals("https://api.example/h5/car/series?serial_id=101", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun openedSeriesComeFirstInTheRecentSeriesOfTheBrandList() {
        // Series 201 is opened before series 101, so 101 must lead the recent list, then 201.
        assertTrue((openSeries(201L, "唐新能源").fragment() as CarSeriesFragment).shown())
        assertTrue((openSeries(101L, "奥迪Q3").fragment() as CarSeriesFragment).shown())
        val list = open(CarBrandsFragment::class.java.name).fragment()!!.list(R.id.car_recyclerview)
        assertTrue(waitUntil { list.isNormal && list.rows().isNotEmpty() })
        val rows = list.rows()
        // The rows start with the recent header and the group of recent series, and the hot brands
        // header follows.
        assertEquals("最近浏览", (rows[0] as CarSeriesTraceGroup).pinnedText)
        assertEquals(listOf("奥迪Q3", "唐新能源"), (rows[1] as CarSeriesTraceGroup).data.map { it.name })
        assertEquals("热门品牌", (rows[2] as CarBrandsGroup).pinnedText)
    }

    @Test
    fun carListFiltersBySaleStateAndYear() {
        val series = openSeries(101L, "奥迪Q3").fragment() as CarSeriesFragment
        assertTrue(series.shown())
        val list = series.page<CarSeriesCarListFragment>().recyclerView
        assertTrue(waitUntil { list.isNormal })
        // Models without isCarSeries are the car models left by the current filter.
        fun models() = list.rows().filterIsInstance<CarModel>().filter { !it.isCarSeries }.map { it.name }
        assertEquals(listOf("2019款 35 TFSI 进取型", "2019款 40 TFSI 时尚型"), models())
        // Picking the first tab's tag for models no longer on sale leaves the single 2018 model,
        // and the tab then takes that tag's text as its title.
        series.pickTag(0, "停售车型")
        assertTrue(waitUntil { models() == listOf("2018款 30 TFSI 典藏版") })
        assertEquals("停售车型", series.view!!.findViewById<SlidingTabLayout>(R.id.car_stl).getTitleView(0).text.toString())
        // Picking the year tag brings the two 2019 models back.
        series.pickTag(0, "2019款")
        assertTrue(waitUntil { models() == listOf("2019款 35 TFSI 进取型", "2019款 40 TFSI 时尚型") })
    }

    @Test
    fun articlePageFiltersByChannelPagesLikesAndFavourites() {
        // Likes and favourites need a logged-in user; the test logs out at the end, so other tests
        // start without one.
        login()
        // The series answers after the pages are laid out (the backend is held meanwhile), so the series' selected
        // topics reach the articles page, as they do when the network is slower than the first layout.
        val series = synchronized(Host.backend) {
            // The 200 ms idle lays out the pages while the backend is still held.
            openSeries(201L, "唐新能源").fragment().also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }
        } as CarSeriesFragment
        assertTrue(series.shown())
        // Page 1 of car_vp is the articles page.
        series.view!!.findViewById<ViewPager>(R.id.car_vp).currentItem = 1
        val page = series.page<CarSeriesArticleFragment>()
        val list = page.recyclerView
        fun ids() = list.rows().filterIsInstance<CarArticle>().map { it.id }
        assertTrue(waitUntil { list.isNormal && ids().isNotEmpty() })
        // Five a page; the series' selected topics sit in the second row.
        assertEquals(listOf("a1", "a2", "a3", "a8", "a9"), ids())
        // Row 1 is a list of topics rather than an article.
        assertTrue(list.rows()[1] is List<*>)
        list.scrollToPosition(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The topics row must actually be on screen, not just present in the adapter.
        assertTrue(list.findViewHolderForAdapterPosition(1)!!.itemView.isShown)
        // Scrolling to the end loads the next page, which brings one more article, and the footer
        // then reports the end.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(waitUntil { ids().size == 6 })
        assertEquals(Status.THE_END, list.loadMoreFooterView.status)

        // The second tab's tag reloads the list with four articles.
        series.pickTag(1, "资讯")
        assertTrue(waitUntil { ids() == listOf("a1", "a3", "a8", "a10") })

        val a1 = list.rows()[0] as CarArticle
        list.scrollToPosition(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Liking changes the item in place: isPraised is set, praiseNum becomes 13, a stat event
        // with act 1 is logged, and the backend records the like.
        debouncedClick(card.findViewById(R.id.car_iv_praise))
        assertTrue(a1.isPraised)
        assertEquals(13, a1.praiseNum)
        assertTrue(StatService.getEvents().any { it.name == "qqauto_art_card_like_click" && it.properties.getProperty("act") == "1" })
        // waitUntil is needed because the like reaches the backend in the background.
        assertTrue(waitUntil { api.loadArticles(201L, "news").blockingFirst().data!!.articles!!.first { it.id == "a1" }.isPraised })

        // The more button opens the article share sheet in the page's child fragment manager.
        debouncedClick(card.findViewById(R.id.car_iv_more))
        val sheet = { page.childFragmentManager.findFragmentByTag("article_share") as? BottomSheetFragment }
        assertTrue(waitUntil { sheet()?.contentView?.isShown == true })
        debouncedClick(sheet()!!.contentView!!.findViewById(com.tencent.ait.core.R.id.core_iwl_favorite))
        assertTrue(waitUntil { a1.isFavorite })
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // The favourite is read back from the backend once the toast has shown.
        assertTrue(api.loadArticles(201L, "news").blockingFirst().data!!.articles!!.first { it.id == "a1" }.isFavorite)
        UserSession.logout()
    }

    @Test
    fun pictureDownloadAsksForTheStoragePermission() {
        val series = openSeries(201L, "唐新能源").fragment() as CarSeriesFragment
        assertTrue(series.shown())
        series.view!!.findViewById<ViewPager>(R.id.car_vp).currentItem = 1
        val page = series.page<CarSeriesArticleFragment>()
        assertTrue(waitUntil { page.recyclerView.isNormal && page.recyclerView.rows().isNotEmpty() })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The picture of the first article row; clicking it opens the page's image viewer.
        val picture = page.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.car_id_article_image)
        debouncedClick(picture)
        assertTrue(page.imageViewer.isShown)
        debouncedClick(page.imageViewer.findViewById(com.tencent.ait.core.R.id.core_iv_download))
        val activity = page.activity!!
        // The download asks only for write access to external storage.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grant result is passed to the page directly, and the page then logs the save-picture
        // event for article a1.
        page.onRequestPermissionsResult(0, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(StatService.getEvents().any { it.name == "qqauto_art_save_pic" && it.properties.getProperty("artid") == "a1" })
    }

    @Test
    fun subscriptionScreensSaveTheChosenSeries() {
        val brandsActivity = open(CarBrandsSubscribeFragment::class.java.name)
        val brands = brandsActivity.fragment() as CarBrandsSubscribeFragment
        val list = brands.list(R.id.car_recyclerview)
        assertTrue(waitUntil { list.isNormal && list.rows().isNotEmpty() })
        // The subscribed bar stays hidden while nothing is subscribed.
        assertEquals(View.GONE, brands.view!!.findViewById<View>(R.id.car_subscribe_layout).visibility)

        list.click(list.rows().first { it is CarBrand && it.name == "奥迪" })
        // Choosing a brand starts the sub-brand subscribe screen for a result; the test builds
        // that activity itself from the recorded intent.
        val request = shadowOf(brandsActivity).nextStartedActivityForResult
        assertEquals(CarSubBrandsSubscribeFragment::class.java.name, request.intent.getStringExtra("fragment_name"))
        val subActivity = Robolectric.buildActivity(FragmentContainerActivity::class.java, request.intent).setup().get()
        val sub = subActivity.fragment() as CarSubBrandsSubscribeFragment
        assertTrue(waitUntil { sub.recyclerView.isNormal })
        val q3 = sub.recyclerView.rows().first { it is CarSubBrandSeries && it.name == "奥迪Q3" }
        sub.recyclerView.click(q3)
        // A chosen series row is marked as activated.
        assertTrue(sub.recyclerView.findViewHolderForAdapterPosition(sub.recyclerView.rows().indexOf(q3))!!.itemView.isActivated)
        sub.recyclerView.click(sub.recyclerView.rows().first { it is CarSubBrandSeries && it.name == "奥迪A6L" })
        // Finishing returns RESULT_OK with the chosen series, which receiveResult then hands back
        // to the brand screen.
        subActivity.finish()

        val result = shadowOf(subActivity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(brandsActivity).receiveResult(request.intent, result.resultCode, result.resultIntent)
        val chips = brands.view!!.findViewById<RecyclerView>(R.id.car_rv_subscribed)
        assertEquals(View.VISIBLE, brands.view!!.findViewById<View>(R.id.car_subscribe_layout).visibility)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Idling lays out the chips: two of them, one per chosen series.
        assertTrue(chips.height > 0)
        assertEquals(2, chips.childCount)
        // 编辑 shows each chip's ×; tapping one removes that series.
        debouncedClick(brands.view!!.findViewById(R.id.car_tv_subscribe_edit))
        // This removes the chip at position 1, leaving one.
        debouncedClick(chips.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.car_iv_unsubscribe))
        assertEquals(1, chips.adapter!!.itemCount)
        // Closing saves the subscriptions, and the backend then lists only the series that
        // remains.
        brandsActivity.barView(R.id.car_menu_close).performClick()
        assertTrue(waitUntil { api.loadSubscriptions().blockingFirst().data!!.map { it.name } == listOf("奥迪Q3") })
    }

    @Test
    fun seriesPictureScreenLoadsItsPictureAndOffersARetry() {
        val image = CarSeriesImage("https://img.example/s/101-1.jpg", 1L, "外观")
        val item = open(CarSeriesImageItemFragment::class.java.name, bundleOf("image" to image)).fragment() as CarSeriesImageItemFragment
        // The picture host is not reachable here, so the load fails and the retry view shows.
        assertTrue(waitUntil { item.getErrorView().visibility == View.VISIBLE })
        Thread.sleep(550)
        item.getErrorView().findViewById<View>(com.tencent.ait.core.R.id.core_btn_to_retry).performClick()
        // A retry hides the error view at once; the load fails again and the view shows again.
        assertEquals(View.GONE, item.getErrorView().visibility)
        assertTrue(waitUntil { item.getErrorView().visibility == View.VISIBLE })
    }
}
