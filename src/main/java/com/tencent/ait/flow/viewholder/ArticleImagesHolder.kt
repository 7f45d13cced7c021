/*
 * Shows an article's picture grid inside a card whose layout is inflated from a stub. The
 * constructor inflates the card, fills its grid with the layout given by resId, moves the "more
 * images" label into the card and puts the divider below it. bind loads one picture into each grid
 * child, sizing each child by the child count and the picture's aspect. When the article has more
 * pictures than the grid has children, the label over the last image shows how many are left.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.FlowArticle
import kotlin.math.min

open class ArticleImagesHolder(
    itemView: View,
    resId: Int
) : ArticleViewHolder(itemView) {
    private val imageContainer: ViewGroup
    private val pictureCard: CardView

    init {
        val flowStub: ViewStub = itemView.findViewById(R.id.flow_stub)
        // The inflated card takes this id, so the findViewById call below and the divider
        // constraint can both rely on it.
        flowStub.inflatedId = R.id.flow_card_picture_container
        flowStub.layoutResource = R.layout.flow_layout_images_of_article
        flowStub.inflate()
        pictureCard = itemView.findViewById(R.id.flow_card_picture_container)
        imageContainer = itemView.findViewById(R.id.flow_gl_picture_container)
        val inflater = LayoutInflater.from(itemView.context)
        // The resId layout's children become the image slots: bind casts each one to ImageView and
        // sizes it by their count.
        inflater.inflate(resId, imageContainer, true)
        // move view
        val moreText = itemView.findViewById<TextView>(R.id.flow_tv_more_images)
        (moreText.parent as? ViewGroup)?.apply {
            // The label must leave its old parent before it is added to the card, because Android
            // rejects adding a view that already has a parent.
            val removeView = moreText
            removeView(removeView)
            pictureCard.addView(removeView)
        }
        itemView.findViewById<View>(R.id.flow_divider).apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).also { l ->
                l.topToBottom = pictureCard.id
            }
        }
    }

    /**
     * Builds a new list of the grid's current children on each access, so it reflects the resId
     * layout and not the number of pictures.
     */
    val imageViews: List<View> get() {
        val list = arrayListOf<View>()
        for (index in 0 until imageContainer.childCount) {
            list.add(imageContainer.getChildAt(index))
        }
        return list
    }

    override fun bind(
        context: Context,
        position: Int,
        data: FlowArticle
    ) {
        super.bind(context, position, data)
        val pictures = data.images
        // With no pictures, both the card and the label are hidden and no slot is bound.
        if (pictures.isNullOrEmpty()) {
            pictureCard.gone()
            itemView.findViewById<TextView>(R.id.flow_tv_more_images).hide()
            return
        }
        val childCount = imageContainer.childCount
        for (index in 0 until childCount) {
            val picture = pictures[index]
            val item = imageContainer.getChildAt(index)
            val image = item as ImageView
            image.id = R.id.flow_id_article_image
            // The size must be set before Glide runs, because override() reads these layout
            // params, so the decoded bitmap matches the slot.
            applyImageLayout(image, index, childCount, picture.width, picture.height)
            GlideApp.with(image.context)
                .load(picture.middle)
                .placeholder(R.drawable.core_place_holder)
                .override(image.layoutParams.width, image.layoutParams.height)
                .centerCrop()
                .crossFade()
                .into(image)
            // Every slot gets the same id, and the picture is stored as a tag under that id, so
            // the click handler can tell which picture a slot holds.
            image.setTag(R.id.flow_id_article_image, picture)
            bindDebounced(image, ::invokeClick)
        }
        val moreImageIndicator = itemView.findViewById<TextView>(R.id.flow_tv_more_images)
        val size = pictures.size
        // Example: 7 pictures in 5 slots gives a label sized like the fifth image with a count of
        // 2 in its text.
        if (size > childCount) {
            val layoutParams = moreImageIndicator.layoutParams
            val lastImage = imageContainer.getChildAt(childCount - 1)
            layoutParams.width = lastImage.layoutParams.width
            layoutParams.height = lastImage.layoutParams.height
            moreImageIndicator.layoutParams = layoutParams
            moreImageIndicator.text = getApplicationContext().getString(
                R.string.flow_more_images_mask,
                size - childCount
            )
            moreImageIndicator.show()
        } else {
            moreImageIndicator.gone()
        }
        pictureCard.show()
    }

    /**
     * Sizes one slot from the slot count (total), not the picture count; w and h are used only
     * when there is one slot. The numbers below assume dpToPx(15)=45, dpToPx(3)=9 and a 1080 px
     * screen, so the inner width is 1080-9-90=981.
     */
    private fun applyImageLayout(imageView: ImageView, index: Int, total: Int, w: Int, h:Int) {
        val count = total
        val layoutParams = imageView.layoutParams
        when(count) {
            1 -> {
                val width = getScreenWidth() - DensityUtils.dpToPx(15) * 2
                layoutParams.height = DensityUtils.dpToPx(190)
                // Fixed height of 190 dp, with width following the picture's aspect and capped at
                // the screen width less the margins. Example: at 570 px tall, an 800x600 picture
                // gives 760; a 100x600 picture gives 95, which the 100 dp minimum below raises.
                layoutParams.width = min((layoutParams.height  * (w * 1f/ h)).toInt(), width)
                if (layoutParams.width < DensityUtils.dpToPx(100)) {
                    layoutParams.width = DensityUtils.dpToPx(100)
                }
                val layoutParams2 = pictureCard.layoutParams
                // Only a single picture narrows the card itself, so a narrow image is not left in
                // a wide card.
                layoutParams2.width = layoutParams.width
                pictureCard.layoutParams = layoutParams2
            }
            2 -> {
                // Example: 981/2 = 490 wide and 490/3*2 = 326 tall, so two 3:2 slots sit side by
                // side.
                layoutParams.width = (getScreenWidth() - DensityUtils.dpToPx(3) - DensityUtils.dpToPx(15) * 2) / 2
                layoutParams.height = (layoutParams.width / 3f * 2f).toInt()
            }
            3 -> {
                // The first slot is two thirds wide (654x436) and the others one third wide (327
                // wide, 218 less 2 dp, so 212 tall).
                if (index == 0) {
                    val width = (getScreenWidth() - DensityUtils.dpToPx(3) - DensityUtils.dpToPx(15) * 2) / 3f * 2f
                    layoutParams.width = width.toInt()
                    layoutParams.height = (width / 3f * 2f).toInt()
                } else {
                    val width = (getScreenWidth() - DensityUtils.dpToPx(3) - DensityUtils.dpToPx(15) * 2) / 3f * 1f
                    layoutParams.width = width.toInt()
                    layoutParams.height = (width / 3f * 2f - DensityUtils.dpToPx(2)).toInt()
                }
            }
            4 -> {
                val width = (getScreenWidth() - DensityUtils.dpToPx(3) - DensityUtils.dpToPx(15) * 2) / 2f
                layoutParams.width = width.toInt()
                layoutParams.height = (width / 3f * 2f).toInt()
            }
            5 -> {
                val width = (getScreenWidth() - DensityUtils.dpToPx(3) - DensityUtils.dpToPx(15) * 2) / 2f
                layoutParams.width = width.toInt()
                // The first two slots are taller: (490.5/3*2*3 + 18 - 9)/2 = 495, against 327 for
                // the rest.
                layoutParams.height = (if (index <= 1) {
                    (width / 3f * 2f * 3 + DensityUtils.dpToPx(3) * 2 - DensityUtils.dpToPx(3)) / 2
                } else {
                    width / 3f * 2f
                }).toInt()
                // The label takes the slot's size and moves to the bottom-end corner; bind resizes
                // it again when pictures overflow.
                itemView.findViewById<View>(R.id.flow_tv_more_images)?.let { moreView ->
                    val moreParams = moreView.layoutParams
                    moreParams.width = layoutParams.width
                    moreParams.height = layoutParams.height
                    val p = moreParams as? FrameLayout.LayoutParams
                    p?.gravity = Gravity.END or Gravity.BOTTOM
                    moreView.layoutParams = moreParams
                }
            }
        }
        imageView.layoutParams = layoutParams
    }
}
