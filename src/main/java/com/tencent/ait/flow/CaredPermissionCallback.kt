/*
 * Lets FlowCaredFragment go on to ask for storage permission once the user accepts its download
 * rationale.
 */
package com.tencent.ait.flow

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class CaredPermissionCallback(target: FlowCaredFragment) : PermissionRequest {

    private val targetRef = WeakReference(target)

    override fun proceed() {
        // If the fragment has already been collected, nothing is requested.
        val target = targetRef.get() ?: return
        target.requestPermissions(getCaredPermissions(), getCaredRequestCode())
    }

    override fun cancel() {

    }
}
