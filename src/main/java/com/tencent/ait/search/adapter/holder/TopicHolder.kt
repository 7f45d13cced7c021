// A searched topic: picture, title and visits.
package com.tencent.ait.search.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.search.R
import com.tencent.ait.search.data.SearchResultTopic

/**
 * Binds a topic row: the picture loads centre-cropped, the title is highlighted for the keywords,
 * and the visits fill the same string the keyword panel uses.
 */
class TopicHolder(itemView: View) : ClickableViewHolder<SearchResultTopic>(itemView) {
    override fun bindData(context: Context, position: Int, data: SearchResultTopic) {
        GlideApp.with(itemView).load(data.image).centerCrop().into(itemView.findViewById<ImageView>(R.id.search_iv_image))
        itemView.findViewById<TextView>(R.id.search_tv_title).text = highlight(context, data.title, data.keywords)
        // Unlike the keyword panel, this row shows the visit line even when the value is empty.
        itemView.findViewById<TextView>(R.id.search_tv_visit).text = context.getString(R.string.search_visit, data.visit)
    }
}
