package com.tencent.ait.flow

import a.a.a_2
import java.lang.ref.WeakReference

internal class CaredPermissionCallback(target: FlowCaredFragment) : a_2 {

    /**
     * Weak, so the fragment is never kept alive by this callback; a() then does nothing.
     */
    private val targetRef = WeakReference(target)

    override fun a() {
        val target = targetRef.get() ?: return
        target.requestPermissions(getCaredPermissions(), getCaredRequestCode())
    }

    override fun b() {

    }
}
