// Support 28's Fragment has no requireView() (the newer Fragment's): the profile screens' view, which must be there.
package com.tencent.ait.profile

import android.support.v4.app.Fragment
import android.view.View

internal fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
