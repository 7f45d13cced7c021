package com.tencent.ait.car

import a.a.b_2

val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
/**
 * The same code is matched in onPermissionsResult.
 */
val requestCode = 0

fun CarSeriesArticleFragment.downloadPictureWithCheck() {
    when {
        b_2.a(activity, *permissions) -> downloadPicture()
        b_2.a(this, *permissions) -> showRationalForDownload(DownloadPermissionRequest(this))
        else -> requestPermissions(permissions, requestCode)
    }
}

fun CarSeriesArticleFragment.onPermissionsResult(code: Int, grantResults: IntArray) {
    // Results that carry any other request code are ignored here.
    if (code == requestCode) {
        if (b_2.a(*grantResults)) {
            downloadPicture()
        } else {
            if (!b_2.a(this, *permissions)) { // User hits "Don't ask again"
                onDownloadPermissionNeverAskAgain()
            }
        }
    }
}
