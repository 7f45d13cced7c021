/*
 * Feeds a RecyclerView from a private list of FlowArticle items. Each article gets a view type
 * from its type and image count. View type 2 gets a video holder and every other type gets an
 * image holder. The list is filled by the constructor, replaced by setArticles or extended by
 * appendArticles, and each change sends the matching RecyclerView notification. markFavorite
 * changes items in place without notifying, and the PlayerContainerHost from setPlayer is passed
 * to each video holder when it is created.
 */
package com.tencent.ait.flow.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.tencent.ait.core.player.PlayerContainerHost
import com.tencent.ait.flow.R
import com.tencent.ait.flow.viewholder.ArticleImagesHolder
import com.tencent.ait.flow.viewholder.ArticleVideoHolder
import com.tencent.ait.flow.viewholder.ArticleViewHolder
import com.tencent.ait.flow.data.FlowArticle

class ArticleAdapter(data: MutableList<FlowArticle>? = null) : BaseClickAdapter<FlowArticle, RecyclerView.ViewHolder>() {

    private val articles = ArrayList<FlowArticle>()
    private var player: PlayerContainerHost? = null

    init {
        data?.run {
            if (isNotEmpty()) {
                articles.addAll(this)
            }
        }
    }

    /**
     * Clears first, so a null or empty list leaves the adapter empty. A full refresh is used
     * because no old position can be assumed to still match.
     */
    fun setArticles(list: List<FlowArticle>?) {
        articles.clear()
        list?.run {
            if (isNotEmpty()) {
                articles.addAll(this)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * The first new item's index is the old size. For example, with 10 articles and 3 appended, b
     * is called as b(10, 3).
     */
    fun appendArticles(data: List<FlowArticle>) {
        if (data.isNotEmpty()) {
            val originSize = articles.size
            articles.addAll(data)
            notifyItemRangeInserted(originSize, data.size)
        }
    }

    /**
     * Finds the holder through the position stored on the article. If that row is not currently
     * laid out the lookup gives null and nothing is released. Holders that are not
     * ArticleViewHolder are also skipped by the safe cast.
     */
    fun releaseArticleView(article: FlowArticle, rv: RecyclerView) {
        val position = article.position
        if (position != RecyclerView.NO_POSITION) {
            val articleViewHolder = rv.findViewHolderForAdapterPosition(position) as? ArticleViewHolder
            articleViewHolder?.release()
        }
    }

    fun setPlayer(player: PlayerContainerHost?) {
        this.player = player
    }

    /**
     * Returns the live backing list, so changes made through it happen without any adapter
     * notification.
     */
    fun getArticles(): ArrayList<FlowArticle> = articles

    /**
     * Sets isFavorite on every article whose id equals one in ids. No notify call follows, so rows
     * already on screen show the flag only after they are bound again.
     */
    fun markFavorite(ids: List<String>) {
        val fids = ArrayList<String>().apply { addAll(ids) }
        articles.asSequence()
            .filter(IdFilterFunction(ids))
            .forEach { it.isFavorite = true }
    }

    fun getArticle(i: Int): FlowArticle = articles[i]

    override fun getItem(i: Int): FlowArticle = getArticle(i)

    private class IdFilterFunction(val ids: List<String>) : (FlowArticle) -> Boolean {
        override fun invoke(article: FlowArticle): Boolean {
            return matchesId(article)
        }

        private fun matchesId(article: FlowArticle): Boolean {
            return ids.contains(article.id)
        }
    }

    /**
     * Type 1 articles map to a layout resource chosen by image count. For example, null or 1 image
     * gives the single-image layout, 3 gives the three-image layout and 7 falls to the five-image
     * layout. Any other article returns its own type, so a type 2 article reaches createHolder as
     * 2.
     */
    override fun getItemViewType(i: Int): Int {
        val article = getArticle(i)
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

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder = createHolder(parent, i)

    /**
     * Both branches inflate the same item layout. View type 2 gets a video holder wired to the
     * player held at this moment. Any other value, including the layout ids from getItemViewType,
     * is passed on to the image holder.
     */
    fun createHolder(parent: ViewGroup, i: Int): ArticleViewHolder {
        return when (i) {
            2 -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_item_of_articles, parent, false)
                ArticleVideoHolder(itemView).also {
                    it.setCallback(player)
                }
            }
            else -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_item_of_articles, parent, false)
                ArticleImagesHolder(itemView, i)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) = bindHolder(holder as ArticleViewHolder, i)

    /**
     * Hides the bottom divider only on the last row. findViewById is used without a null check
     * here, so every item layout bound by this adapter has to contain that divider id.
     */
    fun bindHolder(holder: ArticleViewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        holder.itemView.findViewById<View>(R.id.flow_article_bottom_divider).visibility =
            if (i == itemCount - 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    override fun getItemCount(): Int = articles.size
}
