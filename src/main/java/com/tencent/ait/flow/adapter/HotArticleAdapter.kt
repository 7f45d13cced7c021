/*
 * Works like the plain article adapter but can pin a hot header in the first row. When setArticles
 * is called with pin true and a non-empty list, one placeholder article is put at index 0 and
 * shown with its own view type and layout. The placeholder is a single lazily built instance, so
 * isNotHot, getArticleCount and getItemViewType all recognise it by comparison. The same pin flag
 * also sets video holders to full screen on every bind.
 */
package com.tencent.ait.flow.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.tencent.ait.core.player.PlayerContainerHost
import com.tencent.ait.flow.R
import com.tencent.ait.flow.viewholder.ArticleViewHolder
import com.tencent.ait.flow.viewholder.ArticleViewHolder2
import com.tencent.ait.flow.viewholder.EmptyViewHolder
import com.tencent.ait.flow.viewholder.VideoArticleViewHolder
import com.tencent.ait.flow.data.FlowArticle

/**
 * Description: 热门推荐
 *
 */
class HotArticleAdapter(data: MutableList<FlowArticle>? = null) : BaseClickAdapter<FlowArticle, RecyclerView.ViewHolder>() {

    /**
     * View type returned for the placeholder row; it is also the value passed to the placeholder's
     * FlowArticle constructor.
     */
    private val hotViewType = 1001
    private val articles = ArrayList<FlowArticle>()
    /**
     * lazy yields one shared instance, so the placeholder re-added after each setArticles still
     * compares equal to the one checked elsewhere.
     */
    private val hotPlaceholder: FlowArticle by lazy {
        FlowArticle(hotViewType)
    }
    private var hotPinned: Boolean = false
    private var player: PlayerContainerHost? = null

    /**
     * hotPinned is still false at this point, so the constructor never inserts the placeholder.
     */
    init {
        data?.run {
            if (isNotEmpty()) {
                articles.addAll(this)
                insertHotPlaceholder()
            }
        }
    }

    fun setArticles(list: MutableList<FlowArticle>?, pin: Boolean = false) {
        articles.clear()
        // Set before the list is filled, because insertHotPlaceholder below reads it.
        this.hotPinned = pin

        list?.run {
            if (isNotEmpty()) {
                articles.addAll(this)
                insertHotPlaceholder()
            }
        }

        notifyDataSetChanged()
    }

    /**
     * New items go after everything already present, including any placeholder; appending never
     * inserts a placeholder.
     */
    fun appendArticles(list: MutableList<FlowArticle>) {
        if (list.isNotEmpty()) {
            val originSize = articles.size
            articles.addAll(list)
            notifyItemRangeInserted(originSize, list.size)
        }
    }

    fun releaseArticleView(article: FlowArticle, rv: RecyclerView) {
        val position = article.position
        if (position != RecyclerView.NO_POSITION) {
            val articleViewHolder = rv.findViewHolderForAdapterPosition(position) as? ArticleViewHolder
            articleViewHolder?.release()
        }
    }

    fun setPlayer(player: PlayerContainerHost) {
        this.player = player
    }

    fun isNotHot(article: FlowArticle) = article != hotPlaceholder

    fun getArticle(i: Int): FlowArticle = articles[i]

    override fun getItem(i: Int): FlowArticle = getArticle(i)

    override fun getItemCount(): Int = articles.size

    /**
     * Counts only real articles. For example, a pinned list of 5 articles holds 6 items and
     * returns 5.
     */
    fun getArticleCount() = itemCount.run {
        if (articles.contains(hotPlaceholder)) {
            this - 1
        } else {
            this
        }
    }

    private fun insertHotPlaceholder() {
        if (hotPinned) {
            articles.add(0, hotPlaceholder)
        }
    }

    /**
     * The placeholder is tested first, so it always gets hotViewType whatever its type field
     * holds.
     */
    override fun getItemViewType(i: Int): Int {
        val article = getArticle(i)

        if (article == hotPlaceholder) {
            return hotViewType
        }
        return if (article.type == 1) {
            val images = article.images
            val size = images?.size
            when (size) {
                0, 1, null -> R.layout.flow_layout_single_image_of_articles
                2 -> R.layout.flow_layout_two_images_of_articles
                3 -> R.layout.flow_layout_three_images_of_articles
                4 -> R.layout.flow_layout_four_images_of_articles
                else -> R.layout.flow_layout_five_images_of_articles
            }
        } else {
            article.type
        }
    }

    /**
     * hotViewType inflates the pinner layout into an EmptyViewHolder. View type 2 builds a video
     * holder with the current player, and any other type goes to ArticleViewHolder2 along with
     * that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            hotViewType -> {
                EmptyViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_hot_pinner, parent, false)
                )
            }
            2 -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_item_of_articles, parent, false)
                VideoArticleViewHolder(itemView).also {
                    it.setCallback(player)
                }
            }
            else -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_item_of_articles, parent, false)
                ArticleViewHolder2(itemView, i)
            }
        }
    }

    /**
     * The safe call on findViewById lets a layout without the divider skip this step. Afterwards,
     * any video holder is told to go full screen exactly when the hot header is pinned.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        super.onBindViewHolder(holder, i)

        holder.itemView.findViewById<View>(R.id.flow_article_bottom_divider)?.visibility =
            if (i == itemCount - 1) {
                View.GONE
            } else {
                View.VISIBLE
            }

        (holder as? VideoArticleViewHolder)?.setFullScreen(hotPinned)
    }
}
