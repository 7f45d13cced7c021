/*
 * Drives MediaPlayer and its controller view inside a bare Activity: play, pause, seek, full
 * screen, mobile-data warnings, definition switching, mute, mini mode, list playback through
 * RecyclePlayerUtils, and the share layer of PlayerLayerUtils. setUp resets the PlayerSdk flags
 * and auto mini mode and reports a Wi-Fi network. It then lays the player, 400 px high, over a
 * hidden full-screen FrameLayout that it registers with setFullScreenContainer; tearDown stops
 * playback. Tests compare the controller's UI state with PlayerStates values and advance the main
 * looper's clock where timing matters. Methods run in name order so that the fresh-start
 * mobile-data test comes before the one that calls UserPrefs.setKingCard(true).
 */
package com.tencent.ait.core.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.calradex.arch.social.Social
import com.tencent.ait.core.R
import com.tencent.ait.core.UserPrefs
import com.tencent.ait.core.dev.DevConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// A stored King Card flag lasts as long as the process: the fresh-start test comes first (by name).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * The application context, used for system services and string lookups.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    private lateinit var fullScreen: FrameLayout
    private lateinit var player: MediaPlayer
    /**
     * Both are getters, so each use reads the controller again and state always reflects the
     * latest change.
     */
    private val controls get() = player.getControllerView() as View
    private val state get() = player.getControllerView().getUIState()

    @Before
    fun setUp() {
        // Silent mode and auto mini mode are reset for every test because tests here change both.
        PlayerSdk.loggingEnabled = true
        PlayerSdk.analyticsEnabled = true
        PlayerSdk.setSilentMode(false)
        DevConfigs.setAutoMiniMode(false)
        network(ConnectivityManager.TYPE_WIFI)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        player = MediaPlayer(activity)
        // The full-screen container starts hidden and fills the content view; the player sits
        // above it at full width (-1 is MATCH_PARENT) and 400 px high.
        fullScreen = FrameLayout(activity).apply { visibility = View.GONE }
        activity.setContentView(FrameLayout(activity).apply {
            addView(player, FrameLayout.LayoutParams(-1, 400))
            addView(fullScreen, FrameLayout.LayoutParams(-1, -1))
        })
        player.setFullScreenContainer(fullScreen)
    }

    @After
    fun tearDown() {
        player.stopPlayback()
        player.stop()
    }

    private fun network(type: Int) {
        // Builds a connected NetworkInfo of the given type and makes it the active network; the
        // tests expect the mobile type to lead to data warnings.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    /**
     * idleFor advances the paused main looper's clock by the given time and runs whatever becomes
     * due; 0 runs only what is due now.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun open() {
        // Setting the video id and idling lets the player reach the prepared state before a test
        // starts tapping.
        player.setVideoId("v1")
        idle()
    }

    /**
     * performClick returns true only when a click listener ran, so the assert catches a control
     * with no handler.
     */
    private fun click(id: Int) = assertTrue(controls.findViewById<View>(id).performClick())

    private fun text(id: Int) = controls.findViewById<TextView>(id).text.toString()

    @Test
    fun playPauseSeekAndFullScreen() {
        open()
        assertEquals(PlayerStates.prepared(), state)
        click(R.id.core_media_btn_play)
        assertEquals(PlayerStates.normalMode(), state)
        // In these tests isPrepared is true while playing and false once paused.
        assertTrue(player.isPrepared())
        click(R.id.core_media_btn_play)
        assertEquals(PlayerStates.paused(), state)
        assertFalse(player.isPrepared())

        // Letting go of the bar seeks there and plays on.
        val bar = controls.findViewById<SeekBar>(R.id.core_media_seek_bar_normal)
        // Progress and getCurrentPosition use the same units: 30_000 is set, and at least 30_000
        // must be read back after the seek.
        bar.progress = 30_000
        (controls as SeekBar.OnSeekBarChangeListener).onStopTrackingTouch(bar)
        idle()
        assertTrue(player.isPrepared())
        assertTrue(player.getCurrentPosition() >= 30_000)

        click(R.id.core_media_btn_fullscreen)
        assertTrue(player.isFullScreen())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // In full screen the controller's grandparent is the full-screen container; after back it
        // is the player again, so the controls move between those two parents.
        assertSame(fullScreen, controls.parent.parent)
        assertTrue(controls.findViewById<View>(R.id.core_media_layout_navigation).isShown)
        // Back leaves full screen.
        assertTrue(player.handleBackPress())
        assertFalse(player.isFullScreen())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertSame(player, controls.parent.parent)
    }

    @Test
    fun aFreshStartOnMobileDataWarnsOnceBeforePlayingInSd() {
        network(ConnectivityManager.TYPE_MOBILE)
        open()
        // On mobile data the label starts at the first of the three definitions; on Wi-Fi it
        // starts at the second.
        assertEquals("标清", text(R.id.core_media_text_definition))
        click(R.id.core_media_btn_play)
        // The first play on mobile data stops at the traffic warning without preparing; tapping
        // the warning layout goes back to prepared.
        assertEquals(PlayerStates.trafficWarning(), state)
        assertFalse(player.isPrepared())
        click(R.id.core_layout_media_controller_warning)
        assertEquals(PlayerStates.prepared(), state)

        click(R.id.core_media_btn_play)
        // The continue button plays; a later pause and play stays in normal mode, so the warning
        // appears only once.
        click(R.id.core_media_btn_continue_play_warning)
        assertEquals(PlayerStates.normalMode(), state)
        assertTrue(player.isPrepared())
        click(R.id.core_media_btn_play)
        click(R.id.core_media_btn_play)
        assertEquals(PlayerStates.normalMode(), state)
    }

    @Test
    fun kingCardPlaysOnMobileDataWithOneTip() {
        network(ConnectivityManager.TYPE_MOBILE)
        // With the flag stored, play goes straight to normal mode and shows the tip toast; after a
        // pause and play, still only that one toast has been shown.
        UserPrefs.setKingCard(true)
        open()
        click(R.id.core_media_btn_play)
        assertEquals(PlayerStates.normalMode(), state)
        assertEquals(app.getString(R.string.core_media_king_card_tip), ShadowToast.getTextOfLatestToast())
        click(R.id.core_media_btn_play)
        click(R.id.core_media_btn_play)
        assertEquals(PlayerStates.normalMode(), state)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun definitionSwitchKeepsPlaying() {
        open()
        assertEquals("高清", text(R.id.core_media_text_definition))
        click(R.id.core_media_btn_play)
        click(R.id.core_media_text_definition)
        val choices = controls.findViewById<ViewGroup>(R.id.core_media_layout_definitions)
        assertTrue(choices.isShown)
        assertEquals(listOf("标清", "高清", "超清"), (0 until choices.childCount).map { (choices.getChildAt(it) as TextView).text.toString() })
        // Index 2 is the last of the three choices; picking it hides the list, and after idling
        // both the label and the selected child follow the choice while playback continues.
        assertTrue(choices.getChildAt(2).performClick())
        assertFalse(choices.isShown)
        idle()
        assertEquals("超清", text(R.id.core_media_text_definition))
        assertTrue(choices.getChildAt(2).isSelected)
        assertEquals(PlayerStates.normalMode(), state)
        assertTrue(player.isPrepared())
    }

    @Test
    fun muteIsKeptForTheNextVideo() {
        open()
        click(R.id.core_media_btn_voice)
        assertTrue(PlayerSdk.isSilentMode())
        val voice = controls.findViewById<ImageView>(R.id.core_media_btn_voice)
        // The icon is checked through the resource id its drawable was created from.
        assertEquals(R.drawable.core_ic_media_voice_disable, shadowOf(voice.drawable).createdFromResId)

        // A second player built after muting shows the muted icon from the start, because the mute
        // is read from PlayerSdk rather than kept in one player.
        val next = MediaPlayer(activity)
        next.setVideoId("v2")
        val nextVoice = (next.getControllerView() as View).findViewById<ImageView>(R.id.core_media_btn_voice)
        assertEquals(R.drawable.core_ic_media_voice_disable, shadowOf(nextVoice.drawable).createdFromResId)
        // Stopped here because tearDown stops only the player under test.
        next.stop()

        click(R.id.core_media_btn_voice)
        assertFalse(PlayerSdk.isSilentMode())
        assertEquals(R.drawable.core_ic_media_voice_enable, shadowOf(voice.drawable).createdFromResId)
    }

    @Test
    fun miniModeOnTapAndAfterThreeSecondsWhenSetUp() {
        open()
        click(R.id.core_media_btn_play)
        // With auto mini mode off, 4000 ms of playback still leaves the controller in normal mode.
        idle(4000)
        assertEquals(PlayerStates.normalMode(), state)
        // Tapping the normal controller layout toggles mini mode on and off, and each change is
        // checked after 500 ms.
        click(R.id.core_layout_media_controller_normal)
        idle(500)
        assertEquals(PlayerStates.miniMode(), state)
        assertTrue(controls.findViewById<View>(R.id.core_media_seek_bar_min).isShown)
        click(R.id.core_layout_media_controller_normal)
        idle(500)
        assertEquals(PlayerStates.normalMode(), state)

        DevConfigs.setAutoMiniMode(true)
        // With auto mini mode on, pause and play restart the countdown: the player is still normal
        // at 2500 ms and mini by 3500 ms, so the switch falls in between.
        click(R.id.core_media_btn_play)
        click(R.id.core_media_btn_play)
        idle(2500)
        assertEquals(PlayerStates.normalMode(), state)
        idle(1000)
        assertEquals(PlayerStates.miniMode(), state)
    }

    @Test
    fun aListKeepsOnlyTheLastStartedPlayerPlaying() {
        val list = RecyclePlayerUtils(RecyclerView(activity))
        open()
        click(R.id.core_media_btn_play)
        // Switching to the second player stops the first: it is no longer prepared and its
        // controller returns to idle.
        list.switchPlayer(player)
        val next = MediaPlayer(activity)
        next.setVideoId("v2")
        list.switchPlayer(next)
        assertFalse(player.isPrepared())
        assertEquals(PlayerStates.idle(), state)
        next.stop()
    }

    @Test
    fun shareLayerReportsTheChoiceAndClosesOnBack() {
        val chosen = mutableListOf<Any>()
        // The layer's views are found through the activity, so the layer is attached to the
        // activity's view tree.
        val layer = PlayerLayerUtils(activity)
        val callback = object : PlayerLayerUtils.ShareCallback {
            override fun onFavorite() { chosen += "favorite" }
            override fun onCopyLink() { chosen += "link" }
            override fun onShare(social: Social) { chosen += social }
        }
        layer.setShareCallback(callback, "article")
        // Tapping a share item reports that platform once and hides the layer.
        activity.findViewById<View>(R.id.core_iwl_share_to_wechat).performClick()
        assertEquals(listOf<Any>(Social.WECHAT), chosen)
        assertFalse(activity.findViewById<View>(R.id.id_layout_share).isShown)

        // The layer is shown again with tag "article"; the first back press closes it and returns
        // true, and a second finds nothing open and returns false.
        layer.setShareCallback(callback, "article")
        assertEquals("article", layer.shareTag)
        assertTrue(layer.onBackPressedSupport())
        assertFalse(layer.onBackPressedSupport())
    }
}
