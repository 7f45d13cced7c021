/*
 * Shows a flow item as one image. The image view's ratio is fixed at 345 by 230 in the
 * constructor, and each `bind` loads the item's image URI with Glide, using a placeholder and a
 * cross-fade.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.calradex.arch.image.GlideApp
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.Flow

class ImageViewHolder(itemView: View) : FlowViewHolder(itemView) {

    init {
        applyRatio(itemView.findViewById(R.id.flow_iv), 345f, 230f)
    }

    override fun bind(context: Context, position: Int, data: Flow) {
        super.bind(context, position, data)
        val iv = itemView.findViewById<ImageView>(R.id.flow_iv)
        // Layouts without a `flow_iv` view skip the image load entirely.
        if (iv != null) {
            GlideApp.with(context)
                .load(data.getImageUri())
                .placeholder2()
                .crossFade()
                .into(itemView.findViewById<ImageView>(R.id.flow_iv))

        }
    }
}
