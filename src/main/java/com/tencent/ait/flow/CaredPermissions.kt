package com.tencent.ait.flow

import permissions.dispatcher.PermissionUtils
import android.Manifest
import android.content.Context

/**
 * Collaborator for handling permissions of FlowCaredFragment.
 * kotlin 文件中的顶层方法和属性可直接 访问、导入。
 */

private val PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
)

/**
 * Only this code is matched in handlePermissionResult; results under any other code are ignored
 * there.
 */
private const val REQUEST_CODE = 2

fun getCaredPermissions(): Array<String> = PERMISSIONS

fun getCaredRequestCode(): Int = REQUEST_CODE

/**
 * Downloads the picture if the storage permission is held, otherwise shows the
 * rationale or asks for the permission.
 */
fun FlowCaredFragment.checkAndDownloadPicture() {
    // Null while the fragment is not attached; passed on as is.
    val activity: Context? = this.activity

    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSIONS)) {
        downloadPicture()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
        showRationalForDownload(CaredPermissionCallback(this))
    } else {
        // The answer comes back under REQUEST_CODE, which handlePermissionResult matches.
        requestPermissions(PERMISSIONS, REQUEST_CODE)
    }
}

/**
 * Handles the result of the storage permission request.
 */
fun FlowCaredFragment.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                downloadPicture()
            } else {
                // After a refusal, onDownloadPermissionNeverAskAgain runs only if this second
                // check also fails.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
                    onDownloadPermissionNeverAskAgain()
                }
            }
        }
    }
}
