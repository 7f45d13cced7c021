/*
 * Tests the profile tab and the pages it opens under Robolectric against the backend Host
 * prepares: the user's name and ads, logout, follows, favourites, about us, cache clearing and the
 * feedback web page with its image picker. Each test logs in as a user of its own through
 * Screens.logIn and changes server state through ProfileApi or direct HTTP calls. It then opens a
 * screen with open, reaches further pages with startNext after a click, and waits for the
 * asynchronous loads with waitUntil. The feedback tests reach into the WebView to record what it
 * posts.
 */
package com.tencent.ait.profile

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import com.calradex.arch.config.isDevelop
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.Host
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.CoreHost.debouncedClick as click
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.profile.Screens.logIn
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.profile.Screens.startNext
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.profile.api.ProfileApi
import com.tencent.ait.core.app.FragmentContainerActivity
import okhttp3.FormBody
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.lang.reflect.Proxy

/** The profile tab, my follows, my favourites, about us and feedback. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        /**
         * Runs once before the tests, pointing every request at the backend Host prepares.
         */
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created on first use, once the backend is set up.
     */
    private val profileApi by lazy { RetrofitClient.retrofit.create(ProfileApi::class.java) }

    /**
     * Collects the text of that view in each laid-out child; children without it are skipped.
     */
    private fun texts(group: ViewGroup, id: Int) = (0 until group.childCount).mapNotNull {
        group.getChildAt(it).findViewById<TextView>(id)?.text?.toString()
    }

    /**
     * Sends the favourite through Retrofit's own OkHttp call factory, so it uses the same client
     * as the app; the response is closed unread.
     */
    private fun favourite(articleId: String) {
        val request = Request.Builder().url(Host.backend.url() + "/article/favourite/add")
            .post(FormBody.Builder().add("id", articleId).build()).build()
        RetrofitClient.retrofit.callFactory().newCall(request).execute().close()
    }

    @Test
    fun profileTabShowsTheUserAndTheAdsAndLogsOut() {
        // logIn returns the user, whose nickname is compared next.
        val user = logIn("qq-profile-owner")
        val activity = open(ProfileFragment::class.java.name)
        val name = activity.findViewById<TextView>(R.id.profile_text_user_name)
        assertTrue(waitUntil { name.text.toString() == user.nickName })
        val ads = activity.findViewById<ViewGroup>(R.id.profile_container_ads)
        assertTrue(waitUntil { texts(ads, R.id.profile_tv_ad) == listOf("新车团购", "以旧换新") })
        // The developer card is shown only in a develop build.
        assertEquals(isDevelop(), activity.findViewById<android.view.View>(R.id.profile_card_dev).isShown)

        click(activity.findViewById(R.id.profile_text_logout))
        // Confirms the logout in its alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs what is queued on the main looper, so the logout completes before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserSession.isLoggedIn())
        assertEquals(activity.getString(R.string.profile_click_to_login), name.text.toString())
        click(name)
        // Logged out, tapping the name opens the login dialog.
        assertTrue((ShadowDialog.getLatestDialog() as LoginDialog).isShowing)
    }

    @Test
    fun profileEntriesOpenFollowsFavouritesAboutUsAndFeedback() {
        logIn("qq-profile-visitor")
        // One followed topic and one favourite give each page exactly one row to check.
        profileApi.followTopic("t2", "add").blockingFirst()
        favourite("a4")
        val profile = open(ProfileFragment::class.java.name)

        click(profile.findViewById(R.id.profile_btn_flows))
        // startNext returns the activity the click just started.
        val follows = startNext().findViewById<IRecyclerView>(R.id.profile_rv)
        assertTrue(waitUntil { texts(follows, R.id.profile_tv_title) == listOf("紧凑型SUV怎么选") })

        click(profile.findViewById(R.id.profile_btn_favorite))
        val favourites = startNext().findViewById<IRecyclerView>(R.id.profile_rv)
        assertTrue(waitUntil { texts(favourites, R.id.profile_tv_desc) == listOf("空间动力油耗全对比") })

        click(profile.findViewById(R.id.profile_btn_about_us))
        val version = startNext().findViewById<TextView>(R.id.profile_tv_version)
        // The version is formatted through the resource mask with "1.0.0".
        assertTrue(waitUntil { version.text.toString() == app.getString(R.string.profile_version_mask, "1.0.0") })

        click(profile.findViewById(R.id.profile_btn_feedback))
        // Feedback opens in the container activity, whose fragment is checked next.
        val feedback = (startNext() as FragmentContainerActivity<*>)
        assertTrue(waitUntil { feedback.fragment() is ProfileFeedbackFragment })
    }

    @Test
    fun theFollowsPageUnfollowsAtTheServer() {
        logIn("qq-profile-follower")
        profileApi.followTopic("t1", "add").blockingFirst()
        profileApi.followTopic("t3", "add").blockingFirst()
        val rv = open(ProfileFollowFragment::class.java.name).findViewById<IRecyclerView>(R.id.profile_rv)
        // Both followed topics, in the order the server lists them.
        assertTrue(waitUntil { texts(rv, R.id.profile_tv_title) == listOf("豪华品牌降价潮", "新能源车续航实测") })

        val button = rv.getChildAt(0).findViewById<TextView>(R.id.profile_btn_follow)
        assertEquals(app.getString(R.string.profile_followed), button.text.toString())
        click(button)
        // The text flips back to follow after the server accepts the unfollow.
        assertTrue(waitUntil { button.text.toString() == app.getString(R.string.profile_follow) })
        // Read back from the server: only t1, the second row's topic, remains.
        assertEquals(listOf("t1"), profileApi.getFollowList().blockingFirst().data!!.data.map { it.id })
    }

    @Test
    fun aFavouriteIsRemovedBySwipeAndAtTheServer() {
        logIn("qq-profile-collector")
        favourite("a1")
        favourite("a3")
        val activity = open(ProfileFavoriteFragment::class.java.name)
        val rv = activity.findViewById<IRecyclerView>(R.id.profile_rv)
        // a3's row comes first; it is the one deleted below.
        assertTrue(waitUntil { texts(rv, R.id.profile_tv_desc) == listOf("热泵让续航多出两成", "实测三款车的冬季续航") })

        // The swipe reveals the first row's delete button.
        swipeLeft(rv, rv.getChildAt(0))
        val delete = rv.getChildAt(0).findViewById<android.view.View>(R.id.profile_iv_delete)
        assertTrue(waitUntil { delete.isShown })
        click(delete)
        assertTrue(waitUntil { texts(rv, R.id.profile_tv_desc) == listOf("实测三款车的冬季续航") })
        // Read back from the server: only a1 is left.
        assertTrue(waitUntil { profileApi.getFavoriteList().blockingFirst().data!!.data!!.map { it.id } == listOf("a1") })
    }

    private fun swipeLeft(rv: RecyclerView, row: android.view.View) {
        // Swipes along the row's vertical middle.
        val y = row.top + row.height / 2f
        // Starts at 90% of the row's width.
        val from = row.width * 0.9f
        // One down time shared by every event of the gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, t: Long) {
            // Each event is stamped t ms after the down; the trailing 0 is its meta state.
            val event = MotionEvent.obtain(down, down + t, action, x, y, 0)
            rv.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, from, 0)
        // Ten moves, 10 ms apart, each 6% of the width further left: for a 1000 px row, from 900
        // down to 300.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from - i * row.width * 0.06f, i * 10L)
        // Lifts at 60% of the width left of the start, 110 ms after the down.
        send(MotionEvent.ACTION_UP, from - row.width * 0.6f, 110)
        // Lets a second pass on the main looper so the swipe can settle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        UserSession.logout()
        // A 4096-byte file gives the cache a size to show and to clear.
        val file = File(app.cacheDir, "profile-test.bin").apply { writeBytes(ByteArray(4096)) }
        val activity = open(ProfileFragment::class.java.name)
        val size = activity.findViewById<TextView>(R.id.profile_text_cache_size)
        // Waits until the cache size has been computed and shown.
        assertTrue(waitUntil { size.text.isNotEmpty() })
        click(activity.findViewById(R.id.profile_layout_clear_cache))
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.profile_clear_cache_complete) })
        assertFalse(file.exists())
        // Afterwards only empty directories may remain in the cache.
        assertTrue(app.cacheDir.listFiles()!!.all { it.isDirectory && it.listFiles()!!.isEmpty() })
    }

    /** Records what the page's WebView is asked to post. */
    private fun recordPosts(webView: WebView, posts: MutableList<Pair<String, ByteArray>>) {
        // Swaps the WebView's provider for a proxy that records postUrl calls and forwards every
        // call to the original provider.
        val provider = ReflectionHelpers.getField<Any>(webView, "mProvider")
        val type = Class.forName("android.webkit.WebViewProvider")
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "postUrl") posts.add(args[0] as String to args[1] as ByteArray)
            // Methods without arguments pass null, so an empty array is forwarded instead.
            method.invoke(provider, *(args ?: arrayOf()))
        })
    }

    @Test
    fun feedbackPostsTheUsersData() {
        val user = logIn("qq-profile-critic")
        val profile = open(ProfileFragment::class.java.name)
        click(profile.findViewById(R.id.profile_btn_feedback))
        val activity = startNext() as FragmentContainerActivity<*>
        val page = activity.fragment() as ProfileFeedbackFragment
        val posts = ArrayList<Pair<String, ByteArray>>()
        // Recording starts before load, so the post load makes is captured.
        recordPosts(activity.findViewById(com.tencent.ait.core.R.id.core_wv), posts)
        page.load()
        // single() also checks that exactly one post was made.
        assertEquals("https://support.qq.com/product/PRODUCT_ID?d-wx-push=1", posts.single().first)
        // The form body carries the nickname, an empty avatar and the user's id as openid.
        assertArrayEquals("nickname=${user.nickName}&avatar=&openid=${user.id}".toByteArray(), posts.single().second)
    }

    @Test
    fun theFeedbackImagePickerWaitsForTheStoragePermission() {
        UserSession.logout()
        val activity = open("/profile/feedback", org.jetbrains.anko.bundleOf("link" to "https://support.example/feedback"))
        val page = activity.fragment() as ProfileFeedbackFragment
        val picked = ArrayList<Array<Uri>?>()
        // Opening the chooser is driven through the page's chrome client; picked collects what the
        // callback receives.
        page.getWebChromeClient().onShowFileChooser(activity.findViewById(com.tencent.ait.core.R.id.core_wv),
            ValueCallback { picked.add(it) }, null)
        // Asked for the permission, no chooser yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))

        // Grants the permission on the application, then hands the page the result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        page.onRequestPermissionsResult(0, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // With the permission granted, the page starts the chooser.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val image = Uri.parse("content://media/external/images/1")
        // Returns the picked image as the chooser's result; the callback must receive exactly that
        // one URI.
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, Intent().setData(image))
        assertEquals(listOf(image), picked.single()!!.toList())
    }
}
