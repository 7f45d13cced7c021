/*
 * Handles an entry launched from WeChat: it reads a link from the extras, opens a topic or article
 * detail screen when handleIntent recognises it, otherwise falls back to the main path. It then
 * finishes itself with a fade transition in every case.
 */
package com.tencent.ait.wxapi

import android.net.Uri
import android.os.Bundle
import com.calradex.arch.social.app.BaseNoPresenterShareActivity
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.R
import com.tencent.ait.core.navigateToPath
import com.tencent.ait.core.startContainerActivity
import org.jetbrains.anko.bundleOf

class WXEntryActivity : BaseNoPresenterShareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        navigateUpEnable = false

        // 获取intent数据

        intent?.let {
            val data = it.extras


            data?.let {
                Logger.info("data = $it")

                // If this extra or the extras are absent, nothing is opened and the activity just
                // closes.
                val link = it.getString("_wxappextendobject_extInfo", null)
                link?.let { it ->
                    if (!handleIntent(it)) {
                        navigateToPath("/app/main")
                    }
                }
            }
        }

        // Runs on every path, so this activity never stays on screen.
        finish()
        overridePendingTransition(R.anim.activity_alpha_in, 0)
    }


    private fun handleIntent(link: String): Boolean {
        val uri = Uri.parse(link)
        val scheme = uri.scheme
        // The scheme is matched by prefix, so both "tcait" and "tcaitx" pass.
        if (scheme != null && scheme.startsWith("tcait")) {
            when (uri.host) {
                "topic_detail" -> {
                    val topicId = uri.getQueryParameter("topic_id")

                    if (topicId != null) {
                        // 跳转到讨论详情页面
                        startContainerActivity("/flow/detail", bundleOf(
                                "id" to topicId,
                                "external" to true
                        ))
                        return true
                    }
                }
                "article_detail" -> {
                    val articleId = uri.getQueryParameter("article_id")

                    // The topic id is optional here and may be passed on as a null parent_id.
                    val topicId = uri.getQueryParameter("topic_id")

                    if (articleId != null) {
                        // 跳转到文章详情页面
                        startContainerActivity("/flow/article/detail", bundleOf(
                                "id" to articleId,
                                "parent_id" to topicId,
                                "external" to true
                        ))
                        return true
                    }
                }
            }
        }

        // Other schemes, other hosts or missing ids end here, which makes onCreate open /app/main.
        return false
    }

}
