// Stand-in for Anko Commons (org.jetbrains.anko): intentFor, an explicit Intent for an activity with extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    Intent(this, T::class.java).apply { if (params.isNotEmpty()) putExtras(bundleOf(*params)) }
