/*
 * Drives the /core/web screen: its page load, the more-menu bottom sheet with copy, refresh and
 * share items, the error view after a failed load, and a share sheet built by
 * BottomSheets.createShareSheet. openPage opens the screen with a fixed link and title and an
 * optional IShare. openSheet taps the bar's more item and waits for the child fragment tagged
 * "share_web" to show its content. RecordingShare appends every platform it receives to the
 * companion list shared, which stays alive for the whole process.
 */
package com.tencent.ait.core.app

import android.content.ClipboardManager
import android.content.Context
import android.os.Parcel
import android.support.v4.app.Fragment
import android.view.View
import android.webkit.WebView
import com.calradex.arch.social.Social
import com.tencent.ait.Host
import com.tencent.ait.core.CoreHost.barView
import com.tencent.ait.core.CoreHost.debouncedClick
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.R
import com.tencent.ait.core.service.IShare
import com.tencent.stat.StatService
import org.jetbrains.anko.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The web page /core/web with its more menu and share sheet. */
@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()

        /**
         * Only RecordingShare.share adds to this list and nothing clears it, so an exact-list
         * assertion on it counts every share made in the process.
         */
        val shared = ArrayList<Social>()
    }

    /** A share action that records the platforms it is asked for. */
    class RecordingShare() : IShare {
        override fun share(callerFragment: Fragment, social: Social) {
            shared.add(social)
        }
        /**
         * Writes nothing, and createFromParcel builds a fresh instance; the recorder holds no
         * state, and being Parcelable lets it travel in the "share" argument bundle.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {}
        override fun describeContents() = 0
        companion object CREATOR : android.os.Parcelable.Creator<RecordingShare> {
            override fun createFromParcel(source: Parcel) = RecordingShare()
            override fun newArray(size: Int) = arrayOfNulls<RecordingShare>(size)
        }
    }

    /**
     * With share left null, the "share" key still goes into the bundle, holding null.
     */
    private fun openPage(share: IShare? = null) = open("/core/web", bundleOf("link" to "https://portal.example/page", "title" to "Page", "share" to share))

    private fun openSheet(activity: FragmentContainerActivity<*>): View {
        activity.barView(R.id.core_menu_more).performClick()
        // A lambda, so each call looks the sheet up again in the page's child fragment manager;
        // the sheet is absent until the click's work has run.
        val sheet = { activity.fragment()!!.childFragmentManager.findFragmentByTag("share_web") as? BottomSheetFragment }
        // The Boolean result is ignored; if the sheet never shows, the !! on the next line fails
        // instead.
        waitUntil { sheet()?.contentView?.isShown == true }
        return sheet()!!.contentView!!
    }

    @Test
    fun pageLoadsItsLinkAndTheMenuCopiesIt() {
        val activity = openPage()
        val webView = activity.findViewById<WebView>(R.id.core_wv)
        assertEquals("https://portal.example/page", shadowOf(webView).lastLoadedUrl)
        // debouncedClick waits past the 500 ms app-wide debounce; the copy item must put the page
        // link on the clipboard and show a toast.
        debouncedClick(openSheet(activity).findViewById(R.id.core_iwl_copy_link))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://portal.example/page", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast())
        // Loading another URL and then tapping refresh shows that refresh reloads the link from
        // the arguments: lastLoadedUrl goes from .../next back to .../page.
        webView.loadUrl("https://portal.example/next")
        debouncedClick(openSheet(activity).findViewById(R.id.core_iwl_refresh))
        assertEquals("https://portal.example/page", shadowOf(webView).lastLoadedUrl)
        // Opening the page must also have logged a beginPage stat event named after
        // WebViewFragment's class.
        assertTrue(StatService.getEvents().any { it.type == "beginPage" && it.name == WebViewFragment::class.java.name })
    }

    @Test
    fun failedLoadShowsTheErrorViewAndFinishedLoadThePage() {
        val activity = openPage()
        val webView = activity.findViewById<WebView>(R.id.core_wv)
        // The screen's own WebViewClient is called directly, in the order a real load would use:
        // started, error, finished.
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, "https://portal.example/page", null)
        @Suppress("DEPRECATION")
        client.onReceivedError(webView, -2, "host lookup", "https://portal.example/page")
        client.onPageFinished(webView, "https://portal.example/page")
        // After a load that received an error, finishing it shows the error view in place of the
        // web view.
        assertTrue(activity.findViewById<View>(R.id.core_error_view).isShown)
        assertFalse(webView.isShown)
        assertTrue(StatService.getEvents().any { it.name == "webview_error" && it.properties.getProperty("code") == "-2" })
        // A second start and finish with no error in between shows the page again, so an error
        // affects only the load it happened in.
        client.onPageStarted(webView, "https://portal.example/page", null)
        client.onPageFinished(webView, "https://portal.example/page")
        assertFalse(activity.findViewById<View>(R.id.core_error_view).isShown)
        assertTrue(webView.isShown)
    }

    @Test
    fun shareItemsHandThePlatformToTheShareAction() {
        val activity = openPage(RecordingShare())
        debouncedClick(openSheet(activity).findViewById(R.id.core_iwl_share_to_weibo))
        // The list holds exactly one entry: the platform of the tapped share item.
        assertEquals(listOf(Social.WEIBO), shared)
    }

    @Test
    fun shareSheetHandsBackTheChosenPlatformAndCloses() {
        val activity = openPage()
        var chosen: Social? = null
        // The callback records the chosen platform, and the sheet is shown on the activity's
        // fragment manager rather than the page's.
        val sheet = BottomSheets.createShareSheet(true) { chosen = it }
        sheet.show(activity.supportFragmentManager, "share")
        waitUntil { sheet.contentView?.isShown == true }
        sheet.contentView!!.findViewById<View>(R.id.core_iwl_copy_link).performClick()
        assertEquals(Social.LINK, chosen)
        // Tapping copy link hands Social.LINK to the callback, and the sheet then removes itself;
        // the test waits for that because removal goes through the fragment manager.
        assertTrue(waitUntil { !sheet.isAdded })
    }
}
