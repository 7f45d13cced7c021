// Stand-in for Anko Commons (org.jetbrains.anko): the matchParent / wrapContent layout size constants.
package org.jetbrains.anko

import android.view.ViewGroup

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT
