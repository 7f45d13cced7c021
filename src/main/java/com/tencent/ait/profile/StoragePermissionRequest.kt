package com.tencent.ait.profile

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class StoragePermissionRequest(target: ProfileFeedbackFragment): PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the fragment alive. Once it is gone,
     * proceed and cancel do nothing.
     */
    private val weakTarget = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(getStoragePermissions(), getStorageRequestCode())
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onReadStorageDenied()
    }
}
