/*
 * Checks that DevConfigActivity's checkboxes write through to DevConfigs, and that a second
 * instance of the screen reads the values back. It also checks that the last row of dev_container
 * copies an id to the clipboard. The test restores both toggles itself because the settings
 * outlast it.
 */
package com.tencent.ait.core.dev

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.AppCompatCheckBox
import android.widget.LinearLayout
import com.tencent.ait.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The developer settings screen. */
@RunWith(RobolectricTestRunner::class)
class DevConfigActivityTest {
    @Test
    fun togglesPersistAndShowAgainAndTheBuglyIdIsCopied() {
        val activity = Robolectric.buildActivity(DevConfigActivity::class.java).setup().get()
        // The test assumes dev host starts off and welcome delay starts on: one click each turns
        // them to true and false.
        activity.findViewById<AppCompatCheckBox>(R.id.core_cb_dev_host).performClick()
        activity.findViewById<AppCompatCheckBox>(R.id.core_cb_welcome_delay).performClick()
        assertTrue(DevConfigs.isUseDevHost())
        assertFalse(DevConfigs.isWelcomeDelay())
        val again = Robolectric.buildActivity(DevConfigActivity::class.java).setup().get()
        assertTrue(again.findViewById<AppCompatCheckBox>(R.id.core_cb_dev_host).isChecked)
        assertFalse(again.findViewById<AppCompatCheckBox>(R.id.core_cb_welcome_delay).isChecked)
        // Auto mini mode is not touched here and must still read as checked.
        assertTrue(again.findViewById<AppCompatCheckBox>(R.id.core_cb_auto_mini_mode).isChecked)
        val container = again.findViewById<LinearLayout>(R.id.dev_container)
        // The last child of the container is taken as the copy row, so adding a row after it would
        // change which view this clicks.
        container.getChildAt(container.childCount - 1).performClick()
        val clipboard = again.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("bugly-app-id-dev", clipboard.primaryClip!!.getItemAt(0).text)
        // The settings live in one process-wide prefs file: put them back for the other tests.
        DevConfigs.setUseDevHost(false)
        DevConfigs.setWelcomeDelay(true)
    }
}
