// An article of the results with its text and up to three pictures (a count on the last when there are more),
// its date, and the topic it comes from.
package com.tencent.ait.search.adapter.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.search.R
import com.tencent.ait.search.data.SearchResultArticle

open class ImagesHolder(itemView: View) : ClickableViewHolder<SearchResultArticle>(itemView) {

    /** The picture views, all with the id search_id_article_image that the page's click handling checks. */
    private val mImageViews: List<ImageView> = itemView.findViewById<ViewGroup>(R.id.search_ll_images)
            .let { group -> (0 until group.childCount).map { group.getChildAt(it) as ImageView } }

    /** The picture views that show a picture, in order. */
    fun getImageViews(): List<ImageView> = mImageViews.filter { it.visibility == View.VISIBLE }

    override fun bindData(context: Context, position: Int, data: SearchResultArticle) {
        itemView.findViewById<TextView>(R.id.search_tv_desc).text = highlight(context, data.desc, data.keywords)
        itemView.findViewById<TextView>(R.id.search_tv_time).text = data.time
        itemView.findViewById<TextView>(R.id.search_tv_source_topic).text = data.parent.title
        val images = data.images.orEmpty()
        mImageViews.forEachIndexed { index, view ->
            val image = images.getOrNull(index)
            view.visibility = if (image == null) View.GONE else View.VISIBLE
            if (image != null) GlideApp.with(view).load(image.url).centerCrop().into(view)
            // The pictures share one id, so each is bound by itself.
            bindDebounced(view, ::invokeClick)
        }
        itemView.findViewById<TextView>(R.id.search_tv_more_images).apply {
            visibility = if (images.size > mImageViews.size) View.VISIBLE else View.GONE
            text = context.getString(R.string.search_more_images, images.size)
        }
        bindClickListener(R.id.search_tv_more_images)
        bindClickListener(R.id.search_tv_source_topic)
    }
}
