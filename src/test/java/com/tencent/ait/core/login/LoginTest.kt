/*
 * Runs a full login through LoginDialog. The test taps the dialog's core_login_dialog_iwl_qq item,
 * answers the SDK through the activity result as its auth activity would, and waits for the
 * dialog's success callback. It then checks the session user, the closed dialog and a click stat
 * event with logintype 2. Finally it checks that logout clears the session, while a
 * UserStateSubscriber records each state change in order.
 */
package com.tencent.ait.core.login

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tencent.ait.Host
import com.tencent.ait.core.CoreHost.debouncedClick
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.R
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.user.UserStateBus
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.stat.StatService
import org.jetbrains.anko.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** QQ login through the login dialog, the backend's /login, and logout. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    @Test
    fun qqLoginReachesTheBackendAndSetsTheSessionLogoutClearsIt() {
        val activity = open("/core/web", bundleOf("link" to "https://portal.example/"))
        val states = ArrayList<Boolean>()
        // Keeps only the isLoggedIn flag of each change, in arrival order.
        val subscriber = object : UserStateSubscriber() {
            override fun onStateChanged(isLoggedIn: Boolean, user: com.calradex.arch.social.data.User?) { states.add(isLoggedIn) }
        }
        UserStateBus.subscribe(subscriber)
        var loggedIn: Any? = null
        val dialog = LoginDialog(activity).apply { setSuccessCallback { loggedIn = it } }
        dialog.show()
        debouncedClick(dialog.findViewById<View>(R.id.core_login_dialog_iwl_qq)!!)
        // The QQ app answers through the activity result, as the SDK's auth activity would.
        val response = """{"access_token":"qq-token","expires_in":"7776000","openid":"qq-open-1"}"""
        // The JSON answer carries an access token, an expiry and an openid, sent as a successful
        // result under the "key_response" extra.
        shadowOf(activity).callOnActivityResult(11101, Activity.RESULT_OK, Intent().putExtra("key_response", response))
        assertTrue(waitUntil { loggedIn != null })
        val user = UserSession.getUser()!!
        // Only the first four characters of the nickname are compared, so whatever follows that
        // prefix may vary.
        assertEquals("QQ用户", user.nickName.take(4))
        assertTrue(user.token.isNotEmpty())
        assertFalse(dialog.isShowing)
        assertTrue(StatService.getEvents().any { it.name == "qqauto_login_button_click" && it.properties.getProperty("logintype") == "2" })
        UserSession.logout()
        assertFalse(UserSession.isLoggedIn())
        // takeLast(2) ignores any earlier events the subscriber received, and requires that login
        // and then logout arrived as true, then false.
        assertEquals(listOf(true, false), states.takeLast(2))
        // Unsubscribing stops the bus from calling this test's subscriber later in the process.
        UserStateBus.unsubscribe(subscriber)
    }
}
