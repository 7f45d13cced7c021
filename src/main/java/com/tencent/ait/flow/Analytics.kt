// Statistics events of the subscription feed.
package com.tencent.ait.flow

import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowSelectedTopic

/**
 * Each method sends exactly one key-value event through track, using the application context. The
 * map holds the ids of the tab, topic or article that was touched, together with its position or
 * new state.
 */
internal object Analytics {
    private fun track(event: String, map: Map<String, Any>) = trackKeyValueEvent(getApplicationContext(), event, map)

    /**
     * All three page events carry the same pair of keys, the tab id as "serialid" and its position
     * as "index".
     */
    fun onPageShow(fragment: SubscriptionFragment, tabId: Long, index: Int) = track("qqauto_sub_page_show", mapOf("serialid" to tabId, "index" to index))

    fun onPageVisible(fragment: SubscriptionFragment, tabId: Long, index: Int) = track("qqauto_sub_page_visible", mapOf("serialid" to tabId, "index" to index))

    fun onPageHide(fragment: SubscriptionFragment, tabId: Long, index: Int) = track("qqauto_sub_page_hide", mapOf("serialid" to tabId, "index" to index))

    /**
     * Every article event in this object sends "op" as 6. Card and source clicks also send the
     * topic id and the article type.
     */
    fun onArticleClick(fragment: SubscriptionFragment, articleId: String, topicId: String, type: Int) =
            track("qqauto_art_card_click", mapOf("artid" to articleId, "topid" to topicId, "arttype" to type, "op" to 6))

    fun onSeriesClick(fragment: SubscriptionFragment, seriesId: Long) = track("qqauto_sub_series_click", mapOf("serialid" to seriesId))

    fun onSourceClick(fragment: SubscriptionFragment, articleId: String, topicId: String, type: Int) =
            track("qqauto_art_card_top_click", mapOf("artid" to articleId, "topid" to topicId, "arttype" to type, "op" to 6))

    fun onImageClick(fragment: SubscriptionFragment, article: FlowArticle) = track("qqauto_art_pic_click", mapOf("artid" to article.id, "op" to 6))

    /**
     * "like" is the opposite of isPraised as it stands when this is called. For an article that is
     * not yet praised, it sends true.
     */
    fun onPraiseClick(fragment: SubscriptionFragment, article: FlowArticle) = track("qqauto_art_card_like", mapOf("artid" to article.id, "like" to !article.isPraised, "op" to 6))

    /**
     * "collect" is worked out the same way, so an article that is not yet a favourite sends true.
     */
    fun onFavoriteClick(fragment: SubscriptionFragment, article: FlowArticle) = track("qqauto_art_card_collect", mapOf("artid" to article.id, "collect" to !article.isFavorite, "op" to 6))

    fun onShareClick(fragment: SubscriptionFragment, article: FlowArticle) = track("qqauto_art_share_click", mapOf("artid" to article.id, "op" to 6))

    /**
     * Topic clicks record the tab, the topic's topicId and the position in the list.
     */
    fun onTopicClick(fragment: SubscriptionFragment, tabId: Long, topic: FlowSelectedTopic, index: Int) =
            track("qqauto_sub_topic_click", mapOf("serialid" to tabId, "topid" to topic.topicId, "index" to index))
}
