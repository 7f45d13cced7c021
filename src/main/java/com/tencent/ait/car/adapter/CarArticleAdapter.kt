/*
 * Backs a RecyclerView of article feed rows held in a private list; callers can replace, append or
 * insert items, and each call sends its matching change notification. The view type comes from
 * CarArticle.type, except that type 1 is replaced by a layout resource id chosen by image count;
 * any other kind of item becomes the selected-articles row. onCreateViewHolder maps type 2 to
 * VideoHolder, 3 to SelectedArticleHolder, and every other value, including those layout ids, to
 * ArticlePictureViewHolder. setPlayerHost has to be called before holders are created, because the
 * host is handed to each VideoHolder only when it is built.
 */
package com.tencent.ait.car.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.tencent.ait.car.R as CarResources
import com.tencent.ait.car.viewholder.ArticlePictureViewHolder
import com.tencent.ait.car.viewholder.ArticleViewHolder
import com.tencent.ait.car.viewholder.SelectedArticleHolder
import com.tencent.ait.car.viewholder.VideoHolder
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.core.player.PlayerContainerHost

class CarArticleAdapter @JvmOverloads constructor(data: List<Any>? = null) : BaseClickAdapter<Any, RecyclerView.ViewHolder>() {

    private var playerListener: PlayerContainerHost? = null

    /**
     * These values are compared both against CarArticle.type and against the viewType passed to
     * onCreateViewHolder.
     */
    private val TYPE_ARTICLE = 1
    private val TYPE_ARTICLE_ITEM = 2
    private val TYPE_SELECTED_ARTICLES = 3

    private val articles = arrayListOf<Any>()

    init {
        if (data != null && data.isNotEmpty()) {
            articles.addAll(data)
        }
    }

    fun setArticles(list: List<Any>?) {
        articles.clear()
        if (list != null && list.isNotEmpty()) {
            articles.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun appendArticles(data: List<Any>) {
        if (data.isNotEmpty()) {
            articles.addAll(data)
            // The range starts at the old size; with 5 existing and 3 new items, rows 5 to 7 are
            // reported as inserted.
            notifyItemRangeInserted(articles.size - data.size, data.size)
        }
    }

    fun insertArticle(i: Int, data: Any) {
        // i must be in 0..size, or ArrayList throws IndexOutOfBoundsException.
        articles.add(i, data)
        notifyItemInserted(i)
    }

    fun stopPlayerAt(data: CarArticle, rv: RecyclerView) {
        // Uses the position stored on the article itself; -1 skips the lookup. A holder that is
        // off screen or not an ArticleViewHolder leads to no call.
        val adapterPos = data.position
        if (adapterPos != -1) {
            val holder = rv.findViewHolderForAdapterPosition(adapterPos)
            (holder as? ArticleViewHolder)?.updatePraiseView()
        }
    }

    fun setPlayerHost(host: PlayerContainerHost?) {
        playerListener = host
    }

    override fun getItem(position: Int): Any {
        return articles[position]
    }

    override fun getWrappedItemViewType(position: Int): Int {
        val article = getItem(position)
        if (article is CarArticle) {
            var type = article.type
            // Only type 1 is rewritten; every other CarArticle.type is returned as the view type
            // unchanged.
            if (type == TYPE_ARTICLE) {
                val size = article.images?.size
                // Null, 0 or 1 images use the single-image layout, 2 to 4 use their own layouts,
                // and 5 or more use the five-image layout; for example, 3 images give
                // car_layout_three_images_of_articles.
                type = when {
                    size == null -> {
                        CarResources.layout.car_layout_single_image_of_articles
                    }
                    size == 0 -> {
                        CarResources.layout.car_layout_single_image_of_articles
                    }
                    size == 1 -> {
                        CarResources.layout.car_layout_single_image_of_articles
                    }
                    size == 2 -> {
                        CarResources.layout.car_layout_two_images_of_articles
                    }
                    size == 3 -> {
                        CarResources.layout.car_layout_three_images_of_articles
                    }
                    size == 4 -> {
                        CarResources.layout.car_layout_four_images_of_articles
                    }
                    else -> {
                        CarResources.layout.car_layout_five_images_of_articles
                    }
                }
            }
            return type
        } else {
            // Any item that is not a CarArticle is shown as the selected-articles row.
            return TYPE_SELECTED_ARTICLES
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ARTICLE_ITEM) {
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_layout_item_of_articles, parent, false)
            val holder = VideoHolder(itemView)
            // The host is captured here, so holders built before a later setPlayerHost call keep
            // the old value.
            holder.listener = playerListener
            return holder
        } else if (viewType == TYPE_SELECTED_ARTICLES) {
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_item_car_series_selected_articles, parent, false)
            return SelectedArticleHolder(itemView)
        } else {
            // Reached for the layout-id types and for any other CarArticle.type; the holder
            // receives viewType to tell which image layout it serves.
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_layout_item_of_articles, parent, false)
            return ArticlePictureViewHolder(itemView, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every inflated layout must contain car_article_bottom_divider, otherwise findViewById
        // returns null and setting visibility throws.
        holder.itemView.findViewById<View>(CarResources.id.car_article_bottom_divider).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return articles.size
    }

}
