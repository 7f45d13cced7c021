package com.tencent.ait.car

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

class DownloadPermissionRequest(target: CarSeriesArticleFragment): PermissionRequest {
    /**
     * Held weakly so a pending request never keeps the fragment alive; a() does nothing once it is
     * gone.
     */
    private val targetRef = WeakReference(target)

    // Continues by requesting the storage permission
    override fun proceed() {
        targetRef.get()?.run {
            requestPermissions(permissions, requestCode)
        }
    }

    // Nothing to do when the request is cancelled
    override fun cancel() {
        
    }

}
