// Stand-in for Anko support-v4 (org.jetbrains.anko.support.v4): intentFor from a support Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import org.jetbrains.anko.intentFor

inline fun <reified T : Activity> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
    requireActivity().intentFor<T>(*params)
