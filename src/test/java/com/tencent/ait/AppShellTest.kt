package com.tencent.ait

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import com.calradex.arch.social.data.User
import com.tencent.ait.core.UserPrefs
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.receiver.NetworkChangedReceiver
import com.tencent.android.tpush.XGPushManager
import dualsim.common.KingCardManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pushAccountFollowsLoginAndLogout() {
        UserSession.setUser(User(id = "u1", token = "t1"))
        assertEquals("u1", XGPushManager.boundAccount)
        UserSession.logout()
        assertEquals("*", XGPushManager.boundAccount)
    }

    private fun receiveNetwork(type: Int?) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val info = type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED) }
        shadowOf(manager).setActiveNetworkInfo(info)
        NetworkChangedReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun networkChangeChecksKingCardOnlyOnMobileData() {
        KingCardManager.kingCardOrdered = true
        receiveNetwork(ConnectivityManager.TYPE_MOBILE)
        assertTrue(UserPrefs.isKingCard())
        assertNotNull(com.tencent.omgid.OmgIdManager.getInstance())
        receiveNetwork(ConnectivityManager.TYPE_WIFI)
        assertFalse(UserPrefs.isKingCard())
        UserPrefs.setKingCard(true)
        receiveNetwork(null)
        assertFalse(UserPrefs.isKingCard())
        KingCardManager.kingCardOrdered = false
    }
}
