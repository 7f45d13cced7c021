// Helpers of the search result pages: the storage permission flow for saving a previewed picture
// (as PermissionsDispatcher would generate it), and closing the picture viewer.
package com.tencent.ait.search

import android.Manifest
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

object SearchUtils {

    private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Only this code is matched in handlePermissionResult.
     */
    private const val REQUEST_CODE = 1

    /**
     * Saves the picture if the storage permission is held, otherwise shows the rationale or asks
     * for the permission.
     */
    fun downloadPicture(fragment: AbsSearchResultFragment<*, *>) {
        if (PermissionUtils.hasSelfPermissions(fragment.activity, *PERMISSIONS)) {
            fragment.downloadPicture()
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, *PERMISSIONS)) {
            fragment.showRationalForDownload(DownloadRequest(fragment))
        } else {
            fragment.requestPermissions(PERMISSIONS, REQUEST_CODE)
        }
    }

    fun handlePermissionResult(fragment: AbsSearchResultFragment<*, *>, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            fragment.downloadPicture()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, *PERMISSIONS)) {
            fragment.onDownloadPermissionNeverAskAgain()
        }
    }

    /**
     * The viewer has closed: the page's videos, paused when it opened, go on.
     */
    fun dismissImage(fragment: AbsSearchResultFragment<*, *>) {
        fragment.tryResumeVideos()
    }

    /**
     * Asks again once the user has read the rationale. Weak, so it never keeps the page alive.
     */
    private class DownloadRequest(target: AbsSearchResultFragment<*, *>) : PermissionRequest {
        private val targetRef = WeakReference(target)

        override fun proceed() {
            targetRef.get()?.requestPermissions(PERMISSIONS, REQUEST_CODE)
        }

        override fun cancel() {
        }
    }
}
