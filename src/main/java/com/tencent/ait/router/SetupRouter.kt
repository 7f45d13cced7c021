// Where the app goes once the first-run topic picker is done: the main window.
package com.tencent.ait.router

import android.support.v4.app.Fragment
import com.tencent.ait.core.navigateToPath

object SetupRouter {
    fun onSetupFinished(fragment: Fragment) {
        fragment.activity?.navigateToPath("/app/main")
    }
}
