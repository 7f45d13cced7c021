/*
 * Opens the "/core/web" container fragment, passing the link, optional title and optional share
 * object in a bundle.
 */
package com.tencent.ait.core.app

import android.support.v4.app.Fragment
import com.tencent.ait.core.service.IShare
import com.tencent.ait.core.startContainerFragment
import org.jetbrains.anko.bundleOf

fun Fragment.openWebPage(
        link: String,
        title: String? = null,
        share: IShare? = null
) {
    startContainerFragment(
            "/core/web",
            bundleOf("link" to link, "title" to title, "share" to share)
    )
}
