package com.tencent.ait.profile

import propertyDelegates.permission.PermissionRationale
import java.lang.ref.WeakReference

internal class StoragePermissionRequest(target: ProfileFeedbackFragment): PermissionRationale {
    /**
     * Held weakly so a pending rationale does not keep the fragment alive. Once it is gone,
     * proceed and onDenied do nothing.
     */
    private val weakTarget = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(getStoragePermissions(), getStorageRequestCode())
    }

    override fun onDenied() {
        val target = weakTarget.get() ?: return
        target.onReadStorageDenied()
    }
}
