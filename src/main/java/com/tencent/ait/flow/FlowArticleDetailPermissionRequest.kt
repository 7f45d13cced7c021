package com.tencent.ait.flow

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class FlowArticleDetailPermissionRequest(target: FlowArticleDetailFragment) : PermissionRequest {
    /**
     * A weak reference, so a pending request does not keep the fragment alive.
     */
    private val targetRef: WeakReference<FlowArticleDetailFragment> = WeakReference(target)

    override fun proceed() {
        // Does nothing once the fragment has been collected.
        val target = targetRef.get() ?: return
        target.requestPermissions(getArticleDetailPermissions(), getArticleDetailRequestCode())
    }

    /**
     * Declining the request takes no action.
     */
    override fun cancel() {
    }

}
