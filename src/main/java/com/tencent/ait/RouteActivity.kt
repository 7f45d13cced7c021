/*
 * Handles a push or link URI. It reads the intent data, opens the matching detail screen through
 * startContainerActivity, then finishes itself at once. A missing URI, another scheme, an unknown
 * host or a missing required query parameter all fall back to starting WelcomeActivity.
 */
package com.tencent.ait

import android.net.Uri
import android.os.Bundle
import com.calradex.arch.app.NoPresenterActivity
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.startContainerActivity
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor

class RouteActivity : NoPresenterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.verbose("打开推送： data = ${intent.data}")
        toTarget(intent.data)
        // Finishing right after starting the target keeps this screen out of the back stack. The
        // transition call after finish gives the fade-in.
        finish()
        overridePendingTransition(R.anim.activity_alpha_in, 0)
    }

    private fun toTarget(data: Uri?) {
        if (data == null) {
            launchApp()
            return
        }
        val scheme = data.scheme
        if (scheme == null) {
            launchApp()
            return
        }
        if (scheme == "tcait") {
            val section = data.host
            when (section) {
                "topic_detail" -> {
                    // 打开话题详情页，话题id
                    val id = data.getQueryParameter("topic_id")
                    if (id == null) {
                        launchApp()
                        return
                    }
                    startContainerActivity("/flow/detail", bundleOf("id" to id, "external" to true))
                }
                "article_detail" -> {
                    // 打开动态详情页，动态id + 话题id
                    val id = data.getQueryParameter("article_id")
                    if (id == null) {
                        launchApp()
                        return
                    }
                    val parentId = data.getQueryParameter("topic_id")
                    if (parentId == null) {
                        launchApp()
                        return
                    }
                    startContainerActivity("/flow/article/detail", bundleOf("id" to id, "parent_id" to parentId, "external" to true))
                }
                else -> launchApp()
            }
        } else {
            launchApp()
        }

    }

    private fun launchApp() {
        startActivity(intentFor<WelcomeActivity>())
    }
}
