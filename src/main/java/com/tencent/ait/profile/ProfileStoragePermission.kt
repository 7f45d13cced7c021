/*
 * Drives the read-external-storage permission flow for ProfileFeedbackFragment.
 * requestStoragePermission opens the file chooser when the permission is already granted, shows a
 * rationale dialog, or asks the system. The fragment must then pass its permission result to
 * handlePermissionResult to finish the flow. Both functions share one permission array and request
 * code 0, so results that carry any other code are ignored.
 */
package com.tencent.ait.profile

import android.Manifest
import permissions.dispatcher.PermissionUtils

private val storagePermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE
)
private val storageRequestCode = 0

fun getStoragePermissions(): Array<String> {
    return storagePermissions
}

fun getStorageRequestCode(): Int {
    return storageRequestCode
}

fun requestStoragePermission(feedback: ProfileFeedbackFragment) {
    if (PermissionUtils.hasSelfPermissions(feedback.activity, *storagePermissions)) {
        feedback.openFileChooser()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(feedback, *storagePermissions)) {
        // 这里需要弹框告诉用户为什么需要这个权限
        feedback.showRationaleForExternalStorage(StoragePermissionRequest(feedback))
    } else {
        feedback.requestPermissions(storagePermissions, storageRequestCode)
    }
}

fun handlePermissionResult(feedback: ProfileFeedbackFragment, requestCode: Int, grantResults: IntArray) {
    if (requestCode == storageRequestCode) {
        // When the grant is refused and no rationale should be shown any more, the denial is
        // treated as permanent; otherwise it is an ordinary denial.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            feedback.openFileChooser()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(feedback, *storagePermissions)) {
            // Permission has been denied with "never ask again"
            feedback.onReadStorageNeverAskAgain()
        } else {
            feedback.onReadStorageDenied()
        }
    }
}
