// Adapter of a subscribed series' feed: the series card, its picked topics, then the articles.
package com.tencent.ait.flow.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.player.PlayerContainerHost
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowSelectedTopic
import com.tencent.ait.flow.data.SubscriptionCarSeries
import com.tencent.ait.flow.viewholder.ArticleViewHolder2
import com.tencent.ait.flow.viewholder.VideoArticleViewHolder

/**
 * Shows up to two head rows before the articles: the series card when carSeries is set, and the
 * topics row when selectedTopics is not empty. heads is rebuilt on every read, so every position
 * maps through heads.size. An article's view type is the layout id for its picture count, or 2 for
 * a video, and onCreateViewHolder turns that into a holder over the shared article layout. setData
 * replaces everything, addData appends a page, and updateItem redraws one article.
 */
class SubscriptionAdapter : BaseClickAdapter<Any, RecyclerView.ViewHolder>() {

    val articles = ArrayList<FlowArticle>()
    var carSeries: SubscriptionCarSeries? = null
        private set
    var selectedTopics: List<FlowSelectedTopic>? = null
        private set
    private var player: PlayerContainerHost? = null

    val count get() = articles.size

    val isEmpty get() = articles.isEmpty()

    /**
     * For example, a series plus two topics gives heads of size 2, so article 0 sits at position
     * 2. With no series and an empty topic list, heads is empty and articles start at 0.
     */
    private val heads get() = listOfNotNull(carSeries, selectedTopics?.takeIf { it.isNotEmpty() })

    fun setOnItemClick(listener: (View, Any, Int) -> Unit) = setItemClickListener(listener)

    fun setOnClick(listener: (View, Any, Int) -> Unit) = setChildClickListener(listener)

    fun setPlayerListener(player: PlayerContainerHost) {
        this.player = player
    }

    /**
     * A null data list leaves the articles empty while the head rows still show.
     */
    fun setData(data: List<FlowArticle>?, carSeries: SubscriptionCarSeries?, selectedTopics: List<FlowSelectedTopic>?) {
        articles.clear()
        data?.let { articles.addAll(it) }
        this.carSeries = carSeries
        this.selectedTopics = selectedTopics
        notifyDataSetChanged()
    }

    fun addData(data: List<FlowArticle>) {
        // start is read before adding. With 2 heads and 10 articles, the new range begins at
        // position 12.
        val start = itemCount
        articles.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    /** Redraws the article's row, after a like or a favourite. */
    fun updateItem(data: FlowArticle, rv: RecyclerView) {
        // Finds the article by equals. A result of -1 means it is no longer listed, and nothing is
        // redrawn. The heads offset turns the article index into an adapter position.
        val index = articles.indexOf(data)
        if (index != -1) notifyItemChanged(heads.size + index)
    }

    /**
     * Positions below heads.size return a head; later positions index the articles after
     * subtracting the head count.
     */
    override fun getItem(position: Int): Any = heads.getOrNull(position) ?: articles[position - heads.size]

    override fun getItemCount() = heads.size + articles.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is SubscriptionCarSeries -> R.layout.flow_layout_subscription_series
            // Any non-article left after the series check is the topics list, so the
            // SubscriptionCarSeries test must come first.
            item !is FlowArticle -> R.layout.flow_layout_subscription_topics
            // A video article uses 2 as its view type instead of a layout id, and
            // onCreateViewHolder maps it back to the video holder.
            item.type == 2 -> 2
            else -> when (item.images?.size ?: 0) {
                0, 1 -> R.layout.flow_layout_single_image_of_articles
                2 -> R.layout.flow_layout_two_images_of_articles
                3 -> R.layout.flow_layout_three_images_of_articles
                4 -> R.layout.flow_layout_four_images_of_articles
                else -> R.layout.flow_layout_five_images_of_articles
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.flow_layout_subscription_series -> SeriesHolder(inflater.inflate(viewType, parent, false))
            R.layout.flow_layout_subscription_topics -> TopicsHolder(inflater.inflate(viewType, parent, false))
            // The video holder receives the player stored by setPlayerListener, so that call has
            // to happen before rows are created.
            2 -> VideoArticleViewHolder(inflater.inflate(R.layout.flow_layout_subscription_article, parent, false)).also { it.setCallback(player) }
            else -> ArticleViewHolder2(inflater.inflate(R.layout.flow_layout_subscription_article, parent, false), viewType)
        }
    }

    // An article row also has its favourite and share buttons.
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Any) {
        // Head rows are skipped; only article rows get the favourite and share clicks.
        if (holder is ClickableViewHolder<*> && item is FlowArticle) {
            holder.bindClickListener(R.id.flow_iv_favorite)
            holder.bindClickListener(R.id.flow_iv_share)
            // The favourite icon's selected state is reset from isFavorite on every bind, so
            // recycled rows do not keep an old state.
            holder.itemView.findViewById<View>(R.id.flow_iv_favorite).isSelected = item.isFavorite
        }
    }

    private class SeriesHolder(itemView: View) : ClickableViewHolder<SubscriptionCarSeries>(itemView) {
        override fun bindData(context: Context, position: Int, data: SubscriptionCarSeries) {
            itemView.findViewById<TextView>(R.id.flow_tv_title).text = data.name
            // The summary fills the series price and count into the string mask.
            itemView.findViewById<TextView>(R.id.flow_tv_summary).text =
                    context.getString(R.string.flow_series_mask, data.price, data.count)
            GlideApp.with(context).load(data.image).placeholder2().centerCrop().into(itemView.findViewById<ImageView>(R.id.flow_iv))
        }
    }

    // A tap on a topic reaches the screen's child click with the topic.
    private class TopicsHolder(itemView: View) : ClickableViewHolder<List<FlowSelectedTopic>>(itemView) {
        override fun bindData(context: Context, position: Int, data: List<FlowSelectedTopic>) {
            val container = itemView.findViewById<LinearLayout>(R.id.flow_ll_topics)
            // Holders are reused, so labels from the previous bind are removed before the new ones
            // are added.
            container.removeAllViews()
            for (topic in data) {
                val label = LayoutInflater.from(context).inflate(R.layout.flow_layout_subscription_topic, container, false) as TextView
                label.text = context.getString(R.string.flow_article_topic_mask, topic.title)
                // adapterPosition is read at tap time, not at bind time.
                bindDebounced(label) { getAdapter().getChildClickListener()?.invoke(it, topic, adapterPosition) }
                container.addView(label)
            }
        }
    }
}
