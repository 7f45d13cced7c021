/*
 * Covers ImageDownloader saving a local image file, and the rationale dialog that
 * showRequestDialog shows before a storage permission request. The first test writes an 8×8 red
 * PNG into the cache directory and waits for the toast that reports the save. The second test
 * shows the dialog twice and records which PermissionRequest method each button calls.
 */
package com.tencent.ait.core.glide

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.tencent.ait.Host
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.R
import com.tencent.ait.core.login.showRequestDialog
import org.jetbrains.anko.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import permissions.dispatcher.PermissionRequest
import java.io.File

/** Saving a picture to the gallery, and the storage-permission rationale before it. */
@RunWith(RobolectricTestRunner::class)
class PictureSaveTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    @Test
    fun pictureIsSavedToTheGallery() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picture.png")
        // The bitmap is compressed into the file before download is called, so the path points at
        // a complete PNG.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        ImageDownloader().download(file.absolutePath)
        // The toast may arrive only after background work, so the test idles the main looper until
        // a toast with the saved-to prefix appears, for about 5 s at most.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("图片已保存到") == true })
    }

    @Test
    fun rationaleShowsAndItsButtonsAnswerTheRequest() {
        val answers = ArrayList<String>()
        // Logs "proceed" or "cancel" in the order the dialog's buttons call them.
        val request = object : PermissionRequest {
            override fun proceed() { answers.add("proceed") }
            override fun cancel() { answers.add("cancel") }
        }
        // showRequestDialog is called on a Fragment, so a real page is opened to host it.
        val page = open("/core/web", bundleOf("link" to "https://portal.example/")).fragment()!!
        page.showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("保存图片需要存储权限", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling after each click lets any work the button posts run before the next dialog is
        // shown.
        shadowOf(Looper.getMainLooper()).idle()
        page.showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Positive maps to proceed and negative to cancel, once each, in that order.
        assertEquals(listOf("proceed", "cancel"), answers)
    }
}
