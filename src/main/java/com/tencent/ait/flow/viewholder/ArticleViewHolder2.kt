/*
 * Turns the image-article card into a variant that leads with the parent's topic. The constructor
 * moves the time label once: it now ends at the right guideline and is centred against the topic
 * label's top and bottom. The topic label is made visible, and the description is anchored below
 * it. `bind` fills the topic label from the parent title and keeps the article so that
 * `reportArticle` can report it later. `hideTags` collapses the tags label.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Guideline
import android.view.View
import android.widget.TextView
import com.calradex.arch.thirdparty.text.ExpandableTextView
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.reportArticleCardView

class ArticleViewHolder2(itemView: View, itemViewLayoutId: Int) :
    ArticleImagesHolder(itemView, itemViewLayoutId) {

    /**
     * Assigned only in `bind`. Calling `reportArticle` before the first `bind` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var mArticle: FlowArticle

    init {
        bindClickListener(R.id.flow_tv_source_topic)
        // Re-anchor the time label against the right guideline and the topic label
        val tvTime = itemView.findViewById<TextView>(R.id.flow_tv_time)
        val lpForTime = tvTime.layoutParams as ConstraintLayout.LayoutParams
        // -1 clears the constraint
        lpForTime.startToEnd = ConstraintLayout.LayoutParams.UNSET
        val guideline = itemView.findViewById<Guideline>(R.id.flow_guideline_right)
        lpForTime.endToEnd = guideline.id
        val tvTopic = itemView.findViewById<TextView>(R.id.flow_tv_source_topic)
        lpForTime.topToTop = tvTopic.id
        lpForTime.bottomToBottom = tvTopic.id
        // The time label is constrained to both the top and the bottom of the topic label. A bias
        // of 0.4 places 40% of the spare vertical space above it, so it sits slightly above
        // centre.
        lpForTime.verticalBias = 0.4f
        // Setting the modified params back on the view makes the new constraints take effect on
        // the next layout.
        tvTime.layoutParams = lpForTime

        tvTopic.show()

        // Place the description relative to the topic label
        val tvDesc = itemView.findViewById<ExpandableTextView>(R.id.flow_tv_desc)
        val lpForDesc = tvDesc.layoutParams as ConstraintLayout.LayoutParams
        lpForDesc.topToBottom = tvTopic.id
        tvDesc.layoutParams = lpForDesc
    }

    override fun bind(context: Context, position: Int, data: FlowArticle) {
        super.bind(context, position, data)
        mArticle = data

        val tvTopic = itemView.findViewById<TextView>(R.id.flow_tv_source_topic)
        // The mask string is formatted with the parent's title, so every article under the same
        // parent shows the same topic text.
        tvTopic.text = context.getString(R.string.flow_article_topic_mask, data.parent.title)

        itemView.findViewById<TextView>(R.id.flow_tv_source_topic).requestLayout()
    }

    override fun hideTags() {
        val tvTags = itemView.findViewById<TextView>(R.id.flow_text_tags)
        tvTags.gone()
    }

    override fun reportArticle() {
        // Reports with the article from the most recent `bind`, using its id, its parent's id and
        // its type.
        reportArticleCardView(mArticle.id, mArticle.parent.id, mArticle.type)
    }
}
