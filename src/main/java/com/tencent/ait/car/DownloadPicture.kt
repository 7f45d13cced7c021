/*
 * Gates picture downloads on the external storage write permission. downloadPictureWithCheck
 * either downloads, shows a rationale or requests the permission. onPermissionsResult completes
 * the flow once the fragment forwards the result for requestCode.
 */
package com.tencent.ait.car

import permissions.dispatcher.PermissionUtils

val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
val requestCode = 0

fun CarSeriesArticleFragment.downloadPictureWithCheck() {
    when {
        PermissionUtils.hasSelfPermissions(activity, *permissions) -> downloadPicture()
        // The DownloadPermissionRequest handed to the rationale lets proceed() re-issue the same
        // request with these permissions and requestCode.
        PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions) -> showRationalForDownload(DownloadPermissionRequest(this))
        else -> requestPermissions(permissions, requestCode)
    }
}

fun CarSeriesArticleFragment.onPermissionsResult(code: Int, grantResults: IntArray) {
    if (code == requestCode) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            downloadPicture()
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) { // User hits "Don't ask again"
                onDownloadPermissionNeverAskAgain()
            }
        }
    }
}
