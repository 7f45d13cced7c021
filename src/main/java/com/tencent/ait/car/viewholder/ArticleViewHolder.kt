/*
 * Binds the shared parts of an article card: source topic, time, expandable description, source
 * name and logo, and praise control. The bound CarArticle is kept in a lateinit field that the
 * expand listener, updatePraiseView and recycle all read, so bindData must run before any of them.
 * Expansion state is written back to the article on each toggle and restored on each bind, so it
 * survives view recycling. ArticlePictureViewHolder calls this bindData first and then adds its
 * image grid.
 */
package com.tencent.ait.car.viewholder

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
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.car.trackArticleAllClick
import com.tencent.ait.car.trackArticleCardView
import com.tencent.ait.core.stats.formatCount

abstract class ArticleViewHolder(itemView: View) : ClickableViewHolder<CarArticle>(itemView) {
    private lateinit var article: CarArticle

    init {
        bindClickListener(R.id.car_tv_more_images)
        bindClickListener(R.id.car_iv_praise)
        bindClickListener(R.id.car_tv_praise_num)
        bindClickListener(R.id.car_iv_more)
        bindClickListener(R.id.car_tv_source_topic)

        // Writes the toggle back to the bound article so a later bind restores it, and passes the
        // new state to trackArticleAllClick.
        itemView.findViewById<ExpandableTextView>(R.id.car_tv_desc).setExpandListener { expanded: Boolean ->
            article.isExpanded = expanded
            article.trackArticleAllClick(expanded)
        }
    }

    override fun bindData(context: Context, position: Int, data: CarArticle) {
        // Stores the holder's adapterPosition on the article, not the position parameter.
        data.position = adapterPosition
        this.article = data

        val parent = data.parent
        // The topic label is shown only when both the id and the title are non-empty; otherwise it
        // is hidden.
        if (parent.id.isNotEmpty() && parent.title.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.car_tv_source_topic).text = context.getString(R.string.car_article_topic_mask, parent.title)
            itemView.findViewById<TextView>(R.id.car_tv_source_topic).requestLayout()
            itemView.findViewById<TextView>(R.id.car_tv_source_topic).show()
        } else {
            itemView.findViewById<TextView>(R.id.car_tv_source_topic).hide()
        }

        itemView.findViewById<TextView>(R.id.car_tv_time).text = data.time

        // Line width is the screen width minus 20dp on each side, e.g. 1080 − 120 = 960 px at
        // density 3.
        itemView.findViewById<ExpandableTextView>(R.id.car_tv_desc).setTextWithLineWidth(data.desc,
                getScreenWidth() - DensityUtils.dpToPx(20) * 2)
        // Restores expansion so a recycled view does not keep the previous article's state.
        itemView.findViewById<ExpandableTextView>(R.id.car_tv_desc).setExpanded(data.isExpanded)

        val source = data.source
        if (source == null) {
            itemView.findViewById<ImageView>(R.id.car_iv_source).hide()
            itemView.findViewById<TextView>(R.id.car_tv_name).hide()

        } else {
            itemView.findViewById<ImageView>(R.id.car_iv_source).show()
            itemView.findViewById<TextView>(R.id.car_tv_name).show()
            itemView.findViewById<TextView>(R.id.car_tv_name).text = source.name

            val platformImage = source.platformImage
            if (platformImage != null) {
                // Keep the platform logo's aspect ratio at a fixed height
                val sourceHeight = DensityUtils.dpToPx(18)
                // Width follows the logo's aspect ratio at an 18dp height: a 120×40 logo becomes
                // 54dp wide.
                val sourceWidth: Int = (sourceHeight * 1.0f * platformImage.width / platformImage.height).toInt()
                itemView.findViewById<ImageView>(R.id.car_iv_source).layoutParams.apply {
                    width = sourceWidth
                    height = sourceHeight
                }
                GlideApp.with(context)
                        .load(platformImage.imageUrl)
                        .override(sourceWidth, sourceHeight)
                        .centerCrop()
                        .dontAnimate()
                        .into(itemView.findViewById<ImageView>(R.id.car_iv_source))
            } else {
                // Clearing the request keeps a recycled view from showing the previous article's
                // logo; the name stays visible while the logo is hidden.
                GlideApp.with(context).clear(itemView.findViewById<ImageView>(R.id.car_iv_source))
                itemView.findViewById<ImageView>(R.id.car_iv_source).hide()
            }
        }

        updatePraiseView()
    }

    /**
     * Public so the praise state can be refreshed without a full rebind; it reads the article set
     * by bindData.
     */
    fun updatePraiseView() {
        itemView.findViewById<ImageView>(R.id.car_iv_praise).isSelected = article.isPraised
        itemView.findViewById<TextView>(R.id.car_tv_praise_num).text =
                if (article.praiseNum == 0) {
                    getApplicationContext().getString(R.string.car_praise)
                } else {
                    getApplicationContext().getString(
                            R.string.car_praise_mask,
                            formatCount(article.praiseNum))
                }
        itemView.findViewById<TextView>(R.id.car_tv_praise_num).setTextColor(
                ContextCompat.getColor(
                        itemView.context,
                        (if (article.isPraised) R.color.app_color_blue else R.color.app_text_color_hint)))
    }

    /**
     * Calls trackArticleCardView on the last bound article when the holder is recycled.
     */
    override fun recycle() {
        super.recycle()
        article.trackArticleCardView()
    }

}
