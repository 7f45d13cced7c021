/*
 * Checks the app shell under Robolectric: the push account across login and logout, the KingCard
 * check on network changes, the welcome delay, and how RouteActivity and WXEntryActivity turn a
 * link into the screen they start. Each test drives a real receiver or activity and then reads
 * what Robolectric recorded: the shadow application's queue of started intents, the shadow
 * connectivity manager's active network, and the static state of XGPushManager, KingCardManager
 * and UserPrefs. That static state outlives a single test, so the KingCard test clears the flag it
 * sets. The push test first waits for the start-up registration threads to end before it binds an
 * account of its own.
 */
package com.tencent.ait

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import com.calradex.arch.social.data.User
import com.tencent.ait.core.UserPrefs
import com.tencent.ait.core.app.FragmentContainerActivity
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.receiver.NetworkChangedReceiver
import com.tencent.ait.wxapi.WXEntryActivity
import com.tencent.android.tpush.XGPushManager
import dualsim.common.KingCardManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * The application Robolectric creates for each test; its shadow records every activity started
     * through it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Waits (5 s at most) for the app's start-up push registration, a plain `Thread-N` started by `App`, to end. */
    private fun awaitStartupRegistration() {
        // One shared deadline: each join gets only the time still left, so several threads
        // together wait 5 s at most. coerceAtLeast(1) keeps the timeout positive, because join(0)
        // would wait without limit.
        val deadline = System.currentTimeMillis() + 5000
        // Matches threads by the default name prefix of unnamed Thread objects and skips the test
        // thread, which could never end while it waits on itself.
        Thread.getAllStackTraces().keys.filter { it.name.startsWith("Thread-") && it !== Thread.currentThread() }
            .forEach { it.join((deadline - System.currentTimeMillis()).coerceAtLeast(1)) }
    }

    @Test
    fun pushAccountFollowsLoginAndLogout() {
        awaitStartupRegistration()
        // Setting the session user binds the push account to the user's id, and logging out
        // rebinds it to "*".
        UserSession.setUser(User(id = "u1", token = "t1"))
        assertEquals("u1", XGPushManager.boundAccount)
        UserSession.logout()
        assertEquals("*", XGPushManager.boundAccount)
    }

    /**
     * Sets the active network Robolectric reports, where null means no network at all, then hands
     * a connectivity broadcast straight to a new receiver instead of going through the broadcast
     * queue.
     */
    private fun receiveNetwork(type: Int?) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Builds a connected, available NetworkInfo of the given type with subtype 0; a null type
        // leaves the info null.
        val info = type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED) }
        shadowOf(manager).setActiveNetworkInfo(info)
        NetworkChangedReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun networkChangeChecksKingCardOnlyOnMobileData() {
        // The flag is static, so the test clears it again at the end for the other tests.
        KingCardManager.kingCardOrdered = true
        receiveNetwork(ConnectivityManager.TYPE_MOBILE)
        assertTrue(UserPrefs.isKingCard())
        // The mobile-data path also has to leave an OmgIdManager instance in place.
        assertNotNull(com.tencent.omgid.OmgIdManager.getInstance())
        // Wi-Fi clears the stored flag, and so does having no active network, even after the flag
        // was set to true by hand.
        receiveNetwork(ConnectivityManager.TYPE_WIFI)
        assertFalse(UserPrefs.isKingCard())
        UserPrefs.setKingCard(true)
        receiveNetwork(null)
        assertFalse(UserPrefs.isKingCard())
        KingCardManager.kingCardOrdered = false
    }

    @Test
    fun welcomeOpensMainWindowAfterItsDelay() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // 2900 ms is just under the welcome delay, and the later 200 ms goes past it, so the delay
        // lies between 2.9 s and 3.1 s. peekNextStartedActivity leaves the queue as it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    /**
     * Builds and fully sets up the activity with the intent, checks that it finished itself at
     * once, and returns the intent it started. nextStartedActivity also removes that intent from
     * the queue.
     */
    private fun started(type: Class<out android.app.Activity>, intent: Intent): Intent {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        assertTrue(activity.isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun routeLinksOpenTheirScreenOrTheWelcomeScreen() {
        // A null link gives an ACTION_VIEW intent with no data.
        fun route(link: String?) = started(RouteActivity::class.java, Intent(Intent.ACTION_VIEW, link?.let { Uri.parse(it) }))
        // A topic link opens the topic detail fragment in FragmentContainerActivity with topic_id
        // as id and with external set.
        route("tcait://topic_detail?topic_id=t1").let {
            assertEquals(FragmentContainerActivity::class.java.name, it.component!!.className)
            assertEquals("/flow/detail", it.getStringExtra("fragment_name"))
            assertEquals("t1", it.getStringExtra("id"))
            assertTrue(it.getBooleanExtra("external", false))
        }
        // An article link carries its topic as parent_id.
        route("tcait://article_detail?article_id=a1&topic_id=t1").let {
            assertEquals("/flow/article/detail", it.getStringExtra("fragment_name"))
            assertEquals("a1", it.getStringExtra("id"))
            assertEquals("t1", it.getStringExtra("parent_id"))
        }
        // No link, a topic link without topic_id, an article link without topic_id, an unknown
        // host and a non-tcait scheme all fall back to the welcome screen. The link is passed as
        // the assertion message, so a failure names its case.
        for (link in listOf(null, "tcait://topic_detail", "tcait://article_detail?article_id=a1", "tcait://other", "https://api.example/x")) {
            assertEquals(link, WelcomeActivity::class.java.name, route(link).component!!.className)
        }
    }

    @Test
    fun weChatEntryOpensTheLinkInItsExtensionInfo() {
        // The link arrives in the _wxappextendobject_extInfo extra of a plain intent.
        fun entry(link: String) = started(WXEntryActivity::class.java, Intent().putExtra("_wxappextendobject_extInfo", link))
        entry("tcait://article_detail?article_id=a1&topic_id=t1").let {
            assertEquals("/flow/article/detail", it.getStringExtra("fragment_name"))
            assertEquals("t1", it.getStringExtra("parent_id"))
        }
        // Unlike RouteActivity, WXEntryActivity opens MainActivity rather than the welcome screen
        // for a link it cannot route.
        assertEquals(MainActivity::class.java.name, entry("https://api.example/page").component!!.className)
    }
}
