/*
 * Renders a list of selected series articles inside a single row. Each bind clears the container,
 * inflates one child view per article showing its name and image, and sends a debounced click on a
 * child to the adapter's item click listener.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarSeriesSelectedArticle
import com.tencent.ait.core.glide.placeholderWithCorners

/**
 * 车系精选文章 ViewHolder
 */
internal class SelectedArticleHolder(itemView: View) : ClickableViewHolder<Any>(itemView) {

    private val inflater: LayoutInflater = LayoutInflater.from(itemView.context)

    override fun bindData(context: Context, position: Int, data: Any) {
        bindArticles(context, position, data as List<CarSeriesSelectedArticle>)
    }

    fun bindArticles(context: Context, position: Int, data: List<CarSeriesSelectedArticle>) {
        val container = itemView.findViewById<ViewGroup>(R.id.car_article_container)
        // Clearing first is needed because the holder is recycled; without it, children from the
        // previous bind would stay next to the new ones.
        container.removeAllViews()
        data.forEachIndexed { index, article ->
            val v = inflater.inflate(R.layout.car_item_car_series_selected_article_single, container, false)
            container.addView(v)
            val tv = v.findViewById<TextView>(R.id.car_tv)
            tv.text = article.name
            val iv = v.findViewById<ImageView>(R.id.car_iv)
            GlideApp.with(iv).load(article.image.image).placeholderWithCorners()
                .centerCrop().dontAnimate()
                .into(iv)
            bindDebounced(v) {
                // The index passed is the article's place in this list, not the adapter position,
                // so the third article reports 2.
                getAdapter().getItemClickListener()?.invoke(v, article, index)
            }
        }
        itemView.isClickable = false
    }
}
