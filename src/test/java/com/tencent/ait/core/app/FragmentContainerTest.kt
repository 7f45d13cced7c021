/*
 * Checks that FragmentContainerActivity, opened through CoreHost.open with a "fragment_name"
 * extra, resolves that name either as a route path or as a class name. It also checks that the
 * remaining extras reach the fragment as its arguments, and how the screen reacts to back, finish
 * and the toolbar's up arrow. Each test builds its own activities, so the tests share only what
 * Host.useBackend sets up once for the class.
 */
package com.tencent.ait.core.app

import com.tencent.ait.Host
import com.tencent.ait.MainActivity
import com.tencent.ait.core.CoreHost.barView
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.jetbrains.anko.bundleOf

/** The fragment container. */
@RunWith(RobolectricTestRunner::class)
class FragmentContainerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    @Test
    fun opensTheRoutedFragmentWithTheIntentExtrasAsArguments() {
        val activity = open("/core/web", bundleOf("link" to "https://portal.example/a", "title" to "A"))
        val fragment = activity.fragment()
        assertTrue(fragment is WebViewFragment)
        // The extra passed as "link" comes back unchanged from the fragment's arguments bundle.
        assertEquals("https://portal.example/a", fragment!!.arguments!!.getString("link"))
    }

    @Test
    fun opensByClassNameAndLeavesUnknownPathsEmpty() {
        assertTrue(open(WebViewFragment::class.java.name, bundleOf("link" to "https://portal.example/b")).fragment() is WebViewFragment)
        // An unknown path gives no fragment and a toast naming that path.
        val empty = open("/nowhere/page")
        assertNull(empty.fragment())
        assertEquals("/nowhere/page 对应的Fragment未集成到当前组件", ShadowToast.getTextOfLatestToast())
        // With no fragment to ask, back leaves the screen.
        empty.onBackPressed()
        assertTrue(empty.isFinishing)
    }

    /**
     * Without the "external" extra, finishing starts nothing; with "external" set to true,
     * finishing starts MainActivity.
     */
    @Test
    fun externalLaunchOpensMainOnFinish() {
        val inner = open("/core/web", bundleOf("link" to "https://portal.example/c"))
        inner.finish()
        assertNull(shadowOf(inner).nextStartedActivity)
        val external = open("/core/web", bundleOf("link" to "https://portal.example/c", "external" to true))
        external.finish()
        assertEquals(MainActivity::class.java.name, shadowOf(external).nextStartedActivity.component!!.className)
    }

    @Test
    fun theScreensToolbarIsItsBarWithAnUpArrowThatGoesBack() {
        val activity = open("/flow/detail", bundleOf("id" to "t1"))
        // The navigation icon may appear only after the screen's background work, so the test
        // idles until it is set before tapping the up arrow.
        assertTrue(waitUntil { activity.toolBar?.navigationIcon != null })
        activity.barView(android.R.id.home).performClick()
        assertTrue(activity.isFinishing)
    }
}
