package com.calradex.arch.app

import android.os.Bundle

/**
 * A fragment that [FragmentVisibilityDelegate] tells when it really becomes visible or hidden.
 */
interface ISupportLifecycle {
    val supportDelegate: FragmentVisibilityDelegate

    fun onLazyInit(savedInstanceState: Bundle?)

    fun onSupportVisible()

    fun onSupportInvisible()
}
