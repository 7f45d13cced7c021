// A model under a searched car series: name and guide price.
package com.tencent.ait.search.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.search.R
import com.tencent.ait.search.data.SearchResultCar

/**
 * Binds a model row under a series. The price is shown as the text that came with the data,
 * without formatting, and the name is not highlighted, unlike the series, topic and article rows.
 */
class CarHolder(itemView: View) : ClickableViewHolder<SearchResultCar>(itemView) {
    override fun bindData(context: Context, position: Int, data: SearchResultCar) {
        itemView.findViewById<TextView>(R.id.search_tv_name).text = data.name
        itemView.findViewById<TextView>(R.id.search_tv_price).text = data.price
    }
}
