/*
 * Shows a flow card whose pictures are split across three horizontal RecyclerView rows, each with
 * its own FlowLayoutManager and PicturePagerAdapter. The constructor wires managers and adapters
 * and sizes the rotation container. bind hands each row a two-picture slice. onAttach starts every
 * row smooth-scrolling toward a far position, and detach stops them through onDetach. Each adapter
 * reports an effectively endless item count and wraps positions back onto its few pictures, so the
 * rows can keep scrolling.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.config.isDevelop
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.core.dev.DevConfigs
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholderWithCorners
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.Flow
import com.tencent.ait.flow.data.FlowPicture
import com.tencent.ait.flow.view.FlowLayoutManager
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.tan

class FlowGroupViewHolder(itemView: View) : FlowViewHolder(itemView) {

    private val lineOneRecycler: RecyclerView = itemView.findViewById(R.id.flow_rv_line_1)

    private val lineTwoRecycler: RecyclerView = itemView.findViewById(R.id.flow_rv_line_2)

    private val lineThreeRecycler: RecyclerView = itemView.findViewById(R.id.flow_rv_line_3)

    private val lineOneLayoutManager: FlowLayoutManager = FlowLayoutManager(
            itemView.context
    )

    /**
     * Only the second row passes right = true; the first and third rows use the defaults.
     */
    private val lineTwoLayoutManager: FlowLayoutManager = FlowLayoutManager(
            itemView.context,
            right = true
    )

    private val lineThreeLayoutManager: FlowLayoutManager = FlowLayoutManager(
            itemView.context
    )

    private val lineOneAdapter: PicturePagerAdapter = PicturePagerAdapter(null)

    private val lineTwoAdapter: PicturePagerAdapter = PicturePagerAdapter(null)

    private val lineThreeAdapter: PicturePagerAdapter = PicturePagerAdapter(null)

    init {

        lineOneRecycler.layoutManager = lineOneLayoutManager
        lineTwoRecycler.layoutManager = lineTwoLayoutManager
        lineThreeRecycler.layoutManager = lineThreeLayoutManager


        val container = itemView.findViewById<ViewGroup>(R.id.flow_rotation_container)
        val params = container.layoutParams

        // 按 30 度的夹角计算旋转容器的高度
        val middle = (getScreenWidth() - DensityUtils.dpToPx(
                sqrt(375.0.pow(2) / 20))) * tan(Math.toRadians(30.toDouble()))

        // middle is (screen width − sqrt(375²/20) dp, about 83.85 dp) × tan 30°, about 0.577. On a
        // 1080 px screen at 3× density that is roughly (1080 − 252) × 0.577 ≈ 478 px, so the
        // height becomes about 478 − 30 = 448 px.
        params.height = middle.toInt() - DensityUtils.dpToPx(10)

        container.layoutParams = params


        lineOneRecycler.adapter = lineOneAdapter
        lineTwoRecycler.adapter = lineTwoAdapter
        lineThreeRecycler.adapter = lineThreeAdapter
    }

    override fun bind(context: Context, position: Int, data: Flow) {
        super.bind(context, position, data)

        val pictures = data.images

        // With six pictures the rows show 0–1, 2–3 and 4–5. With three they show 0–1, 1–2 and 1–2.
        // With eight, pictures 4 and 5 are skipped because the third row takes the last two. A
        // null list empties all three rows.
        lineOneAdapter.updateData(pictures?.take(2))
        lineTwoAdapter.updateData(pictures?.take(4)?.takeLast(2))
        lineThreeAdapter.updateData(pictures?.takeLast(2))
    }

    override fun onAttach() {
        // Int.MAX_VALUE − 1 is the last index the adapters report. In develop builds the rows
        // scroll only when DevConfigs.isAutoPlayImages() is on.
        if (isDevelop()) {
            if (DevConfigs.isAutoPlayImages()) {
                lineOneRecycler.smoothScrollToPosition(Int.MAX_VALUE - 1)
                lineTwoRecycler.smoothScrollToPosition(Int.MAX_VALUE - 1)
                lineThreeRecycler.smoothScrollToPosition(Int.MAX_VALUE - 1)
            }
        } else {
            lineOneRecycler.smoothScrollToPosition(Int.MAX_VALUE - 1)
            lineTwoRecycler.smoothScrollToPosition(Int.MAX_VALUE - 1)
            lineThreeRecycler.smoothScrollToPosition(Int.MAX_VALUE - 1)
        }
    }

    override fun recycle() {
        super.recycle()

        onAttach()
    }

    override fun detach() {
        super.detach()

        onDetach()
    }

    /**
     * Halts the smooth scrolls that onAttach started; detach reaches this after super.detach().
     */
    override fun onDetach() {
        lineOneRecycler.stopScroll()
        lineTwoRecycler.stopScroll()
        lineThreeRecycler.stopScroll()
    }

    /**
     * 轮播图数据的适配器
     */
    private inner class PicturePagerAdapter(pictures: List<FlowPicture>?) : BaseClickAdapter<FlowPicture, RecyclerView.ViewHolder>() {

        private val pictures = ArrayList<FlowPicture>()

        init {
            if (pictures != null) {
                this.pictures.addAll(pictures)
            }
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createPictureViewHolder(group, viewType)
        }

        /**
         * An empty list reports zero items, so getPicture is never asked to take a modulo by zero.
         */
        override fun getItemCount(): Int {
            return if (pictures.isEmpty()) 0 else Int.MAX_VALUE
        }

        override fun getItem(position: Int): FlowPicture {
            return getPicture(position)
        }

        /**
         * notifyDataSetChanged is needed because the count can jump between 0 and Int.MAX_VALUE.
         */
        fun updateData(data: List<FlowPicture>?) {
            pictures.clear()
            if (data != null) {
                pictures.addAll(data)
            }
            notifyDataSetChanged()
        }

        /**
         * Wraps a virtual position onto the list, so with two pictures position 7 maps to index 1.
         */
        fun getPicture(position: Int): FlowPicture {
            return pictures[position % pictures.size]
        }

        fun createPictureViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
            val item = LayoutInflater.from(parent.context)
                    .inflate(R.layout.flow_layout_item_of_group_images, parent, false)
            return PictureViewHolder(item)
        }
    }

    private inner class PictureViewHolder(itemView: View) : ClickableViewHolder<FlowPicture>(itemView) {

        /**
         * Every picture is decoded at 172.5 × 115 dp, and centerCrop fills that box.
         */
        private val imageWidth: Int = DensityUtils.dpToPx(172.5)
        private val imageHeight: Int = DensityUtils.dpToPx(115)

        override fun bindData(context: Context, position: Int, data: FlowPicture) {

            GlideApp.with(context)
                    .load(data.small)
                    .placeholderWithCorners()
                    .override(imageWidth, imageHeight)
                    .centerCrop()
                    .crossFade()
                    .into(itemView.findViewById<ImageView>(R.id.flow_iv))
        }
    }
}
