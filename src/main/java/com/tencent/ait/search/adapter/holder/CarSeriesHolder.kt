// A searched car series: picture, name, guide price, and how many topics and articles it has.
package com.tencent.ait.search.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.search.R
import com.tencent.ait.search.data.SearchResultCarSeries

/**
 * Binds a series row: the picture loads centre-cropped and the searched keywords are marked in the
 * name.
 */
class CarSeriesHolder(itemView: View) : ClickableViewHolder<SearchResultCarSeries>(itemView) {
    override fun bindData(context: Context, position: Int, data: SearchResultCarSeries) {
        // Glide ties the request to the target view, so when the holder is rebound the earlier
        // load for that view is replaced.
        GlideApp.with(itemView).load(data.image).centerCrop().into(itemView.findViewById<ImageView>(R.id.search_iv_image))
        itemView.findViewById<TextView>(R.id.search_tv_name).text = highlight(context, data.name, data.keywords)
        itemView.findViewById<TextView>(R.id.search_tv_price).text = data.price
        // Both counts go into one format string, with the topic count first and the article count
        // second.
        itemView.findViewById<TextView>(R.id.search_tv_count).text =
                context.getString(R.string.search_series_count, data.topicCount, data.articleCount)
    }
}
