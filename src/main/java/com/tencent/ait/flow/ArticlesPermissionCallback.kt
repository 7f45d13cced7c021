package com.tencent.ait.flow

import a.a.a_2
import java.lang.ref.WeakReference

internal class ArticlesPermissionCallback(target: FlowArticlesFragment) : a_2 {

    /**
     * Weak, so the fragment is never kept alive by this callback; a() then does nothing.
     */
    private val targetRef = WeakReference(target)

    override fun a() {
        val target = targetRef.get() ?: return
        target.requestPermissions(getArticlesPermissions(), getArticlesRequestCode())
    }

    override fun b() {

    }
}
