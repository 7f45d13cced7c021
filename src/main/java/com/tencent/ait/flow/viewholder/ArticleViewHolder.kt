// Base holder of an article card: time, text, source, tags and praise; subclasses add the media area.
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.thirdparty.text.ExpandableTextView
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.core.stats.formatCount
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.FlowArticle

abstract class ArticleViewHolder(itemView: View) : ClickableViewHolder<FlowArticle>(itemView) {
    private var article: FlowArticle? = null

    init {
        bindClickListener(R.id.flow_tv_more_images)
        bindClickListener(R.id.flow_iv_praise)
        bindClickListener(R.id.flow_tv_praise_num)
        bindClickListener(R.id.flow_iv_more)
        itemView.findViewById<ExpandableTextView>(R.id.flow_tv_desc).setExpandListener { expanded ->
            article?.isExpanded = expanded
        }
    }

    final override fun bindData(context: Context, position: Int, data: FlowArticle) = bind(context, position, data)

    open fun bind(context: Context, position: Int, data: FlowArticle) {
        // The adapter position is kept on the item, so a later like can find this holder again.
        data.position = adapterPosition
        article = data

        itemView.findViewById<TextView>(R.id.flow_tv_time).text = data.time
        itemView.findViewById<ExpandableTextView>(R.id.flow_tv_desc).setTextWithLineWidth(data.desc,
                getScreenWidth() - DensityUtils.dpToPx(15) * 2)
        itemView.findViewById<ExpandableTextView>(R.id.flow_tv_desc).setExpanded(data.isExpanded)

        val source = data.source
        val sourceImage = itemView.findViewById<ImageView>(R.id.flow_iv_source)
        val sourceName = itemView.findViewById<TextView>(R.id.flow_tv_name)
        if (source == null) {
            sourceImage.gone()
            sourceName.gone()
        } else {
            sourceName.show()
            sourceName.text = source.name
            val platformImage = source.platformImage
            if (platformImage == null) {
                sourceImage.gone()
            } else {
                sourceImage.show()
                // The logo keeps its aspect ratio at a height of 18dp.
                val height = DensityUtils.dpToPx(18)
                val width = (height * 1.0f * platformImage.width / platformImage.height).toInt()
                sourceImage.layoutParams.width = width
                sourceImage.layoutParams.height = height
                GlideApp.with(context).load(platformImage.imageUrl).override(width, height).centerCrop().into(sourceImage)
            }
        }

        val tags = itemView.findViewById<TextView>(R.id.flow_text_tags)
        if (data.tags.isEmpty()) {
            tags.gone()
        } else {
            tags.text = data.tags.joinToString(" ")
            tags.show()
        }
        hideTags()

        release()
    }

    /**
     * Shows the praise state and count of the bound article again, after a like or an unlike.
     */
    fun release() {
        val data = article ?: return
        itemView.findViewById<ImageView>(R.id.flow_iv_praise).isSelected = data.isPraised
        val count = itemView.findViewById<TextView>(R.id.flow_tv_praise_num)
        count.text = if (data.praiseNum <= 0) {
            getApplicationContext().getString(R.string.flow_praise)
        } else {
            getApplicationContext().getString(R.string.flow_praise_mask, formatCount(data.praiseNum))
        }
        count.setTextColor(ContextCompat.getColor(itemView.context,
                if (data.isPraised) R.color.app_color_blue else R.color.app_text_color_hint))
    }

    /**
     * Lists that show the topic instead of the columns hide the tags.
     */
    open fun hideTags() {
    }

    /**
     * Reports the card as seen when it leaves the list.
     */
    open fun reportArticle() {
    }

    open fun onRecycled() {
        reportArticle()
    }

    final override fun recycle() {
        super.recycle()
        if (article != null) onRecycled()
    }
}
