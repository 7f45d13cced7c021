/*
 * Resumes the storage-permission request after FlowArticlesFragment shows its download rationale,
 * using the permissions and request code from ArticlesPermissions.kt.
 */
package com.tencent.ait.flow

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class ArticlesPermissionCallback(target: FlowArticlesFragment) : PermissionRequest {

    /**
     * Held weakly so a pending rationale cannot keep the fragment alive; proceed() then simply
     * returns.
     */
    private val targetRef = WeakReference(target)

    override fun proceed() {
        val target = targetRef.get() ?: return
        target.requestPermissions(getArticlesPermissions(), getArticlesRequestCode())
    }

    override fun cancel() {

    }
}
