// The storage permission steps of the subscription feed's picture saving, as for the other article lists.
package com.tencent.ait.flow

import android.Manifest
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

/**
 * downloadPicture either saves at once, shows the rationale with a Request that can ask later, or
 * asks the system directly. onResult then takes the system's answer and either saves or reports
 * that asking is blocked.
 */
internal object PermissionDispatcher {
    private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * The code links requestPermissions to onResult. A result with any other code is ignored.
     */
    private const val REQUEST_CODE = 3

    fun downloadPicture(fragment: SubscriptionFragment) {
        when {
            // Checked in order: a held permission saves straight away, and a rationale comes
            // before any request.
            PermissionUtils.hasSelfPermissions(fragment.activity, *PERMISSIONS) -> fragment.downloadPicture()
            PermissionUtils.shouldShowRequestPermissionRationale(fragment, *PERMISSIONS) ->
                fragment.showRationalForDownload(Request(fragment))
            else -> fragment.requestPermissions(PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onResult(fragment: SubscriptionFragment, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            fragment.downloadPicture()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, *PERMISSIONS)) {
            fragment.onDownloadPermissionNeverAskAgain()
        }
    }

    private class Request(target: SubscriptionFragment) : PermissionRequest {
        /**
         * The weak reference keeps a pending rationale dialog from holding on to the fragment.
         * proceed does nothing once the fragment is gone.
         */
        private val targetRef = WeakReference(target)

        override fun proceed() {
            targetRef.get()?.requestPermissions(PERMISSIONS, REQUEST_CODE)
        }

        override fun cancel() {
        }
    }
}
