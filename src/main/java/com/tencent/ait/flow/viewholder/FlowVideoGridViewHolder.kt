/*
 * Lays out a grid of six picture tiles sized from the screen width. It binds up to six of the
 * card's pictures into them and hides the tiles that get no picture.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.Flow
import com.tencent.ait.flow.data.FlowPicture

class FlowVideoGridViewHolder(itemView: View) : FlowViewHolder(itemView) {

    private val videoItemViews = ArrayList<View>()

    /**
     * Two tiles share each row once 85 dp is removed. On a 1080 px screen at 3× density that is
     * (1080 − 255) / 2 = 412 px wide and 412 / 1.7628205 ≈ 233 px tall.
     */
    private var itemWidth: Int = ((getScreenWidth()
            - DensityUtils.dpToPx(85)) / 2f).toInt()

    private var itemHeight: Int = (itemWidth / 1.7628205f).toInt()

    init {
        val item1 = itemView.findViewById<View>(R.id.flow_video_item_1)
        // 一共 6 项
        val parent = item1.parent as ViewGroup
        val position = parent.indexOfChild(item1)

        // The six tiles must be consecutive siblings starting at flow_video_item_1, and
        // videoItemViews keeps their child order.
        for (index in position..(position + 5)) {
            val child = parent.getChildAt(index)
            val layoutParams = child.layoutParams

            layoutParams.width = itemWidth
            layoutParams.height = itemHeight

            child.layoutParams = layoutParams

            videoItemViews.add(child)
        }
    }

    override fun bind(context: Context, position: Int, data: Flow) {
        super.bind(context, position, data)

        var flowImages: List<FlowPicture>? = data.images
        if (flowImages != null && flowImages.size > 6) {
            flowImages = flowImages.take(6)
        }

        // A null list leaves the tiles as the previous bind left them.
        if (flowImages != null) {
            val size = flowImages.size

            // With at most six pictures and six tiles this loop runs six times. For four pictures,
            // tiles 0–3 are loaded and shown and tiles 4–5 are gone.
            val maxCount = kotlin.math.max(videoItemViews.size, size)

            for (index in 0 until maxCount) {

                if (index >= size) {
                    // 已经越界，直接隐藏掉
                    videoItemViews[index].gone()
                } else {

                    val item = flowImages[index]
                    val view = videoItemViews[index]


                    GlideApp.with(context)
                            .load(item.small)
                            .centerCrop()
                            .placeholder2()
                            .crossFade()
                            .override(itemWidth, itemHeight)
                            .into(view.findViewById<ImageView>(R.id.flow_iv_video))

                    videoItemViews[index].show()
                }
            }
        }
    }
}
