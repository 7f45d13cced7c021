/*
 * Shows an article card whose images are laid out in a grid of one to five cells below the shared
 * article content. The grid is built once per holder and refilled on each bind. The constructor
 * inflates the picture card from a stub, inflates the caller's grid layout into it, and moves the
 * "more images" label onto the card. The number of children the grid layout contributes fixes how
 * many images each bind shows. bindData runs the base binding first, then sizes each cell through
 * layoutImage before starting its Glide load, and sets the label's size and count last.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.support.annotation.LayoutRes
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
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.core.glide.crossFade

open class ArticlePictureViewHolder(itemView: View, @LayoutRes layoutId: Int) : ArticleViewHolder(itemView) {
    private val pictureContainer: CardView
    private val pictureGroup: ViewGroup

    init {
        // The inflated view takes the card's id, so the lookup by car_card_picture_container below
        // finds the stub's inflated root.
        val stub = itemView.findViewById<ViewStub>(R.id.car_stub)
        stub.inflatedId = R.id.car_card_picture_container
        stub.layoutResource = R.layout.car_layout_images_of_article

        stub.inflate()

        pictureContainer = itemView.findViewById<CardView>(R.id.car_card_picture_container)
        pictureGroup = itemView.findViewById<ViewGroup>(R.id.car_gl_picture_container)
        // Attaching the caller's layout makes its children the image cells; bindData and
        // getPictureViews read them back by child index, so the layout's child order is the
        // picture order.
        LayoutInflater.from(itemView.context)
                .inflate(layoutId, pictureGroup, true)

        // Move the "more images" label into the picture card so it overlays the images
        val moreImages = itemView.findViewById<TextView>(R.id.car_tv_more_images)
        // CardView is a FrameLayout, so the label added last is drawn above the images; the move
        // happens only when the label's parent is a ViewGroup.
        moreImages.parent?.apply {
            if (this is ViewGroup) {
                removeView(moreImages)
                pictureContainer.addView(moreImages)
            }
        }

        // The divider is anchored to the card's bottom edge; this cast requires the divider's
        // layout params to be ConstraintLayout params.
        val divider = itemView.findViewById<View>(R.id.car_divider)
        divider.layoutParams = (divider.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToBottom = pictureContainer.id
        }
    }

    /**
     * Returns the grid cells in child order, so entry i is the cell that bindData filled with
     * data.images[i].
     */
    fun getPictureViews(): List<View> {
        val views = ArrayList<View>()
        for (i in 0 until pictureGroup.childCount) {
            views += pictureGroup.getChildAt(i)
        }
        return views
    }

    override fun bindData(context: Context, position: Int, data: CarArticle) {
        super.bindData(context, position, data)

        val pictures = data.images
        if (pictures != null && pictures.isNotEmpty()) {
            // The cell count, not the image count, drives the loop: with 9 images and a three-cell
            // layout, only pictures 0 to 2 are bound.
            val pictureCount = pictureGroup.childCount
            for (index in 0 until pictureCount) {
                val picture = pictures[index]

                val imageView: ImageView = pictureGroup.getChildAt(index) as ImageView
                // Every cell gets the same id; the click handler can tell them apart by the
                // picture stored in the tag under that id.
                imageView.id = R.id.car_id_article_image

                // Must run before the Glide request, because override reads the width and height
                // this call writes.
                layoutImage(imageView, index, pictureCount, picture.width, picture.height)

                GlideApp.with(imageView.context)
                        .load(picture.middle)
                        .placeholder(R.drawable.core_place_holder)
                        .override(imageView.layoutParams.width, imageView.layoutParams.height)
                        .centerCrop()
                        .crossFade()
                        .into(imageView)

                imageView.setTag(R.id.car_id_article_image, picture)
                bindDebounced(imageView) {
                    invokeClick(it)
                }
            }

            val moreImages = itemView.findViewById<TextView>(R.id.car_tv_more_images)
            val total = pictures.size
            // Example: 9 images in three cells makes the label the last cell's size and passes 6
            // to the format string.
            if (total > pictureCount) {
                // The label covers the last visible image and shows how many are left
                moreImages.layoutParams = moreImages.layoutParams.apply {
                    val lastImage = pictureGroup.getChildAt(pictureCount - 1)
                    width = lastImage.layoutParams.width
                    height = lastImage.layoutParams.height
                }

                moreImages.text = getApplicationContext().getString(R.string.car_more_images_mask, total - pictureCount)
                moreImages.show()
            } else {
                moreImages.gone()
            }
            pictureContainer.show()

        } else {
            // With no images, the card is removed from layout and the label is hidden as well.
            pictureContainer.gone()

            val moreImages = itemView.findViewById<TextView>(R.id.car_tv_more_images)
            moreImages.hide()
        }
    }

    /**
     * Sizes one image cell according to its position and the number of images in the grid.
     */
    private fun layoutImage(imageView: ImageView, index: Int, pictureCount: Int,
                            pictureWidth: Int, pictureHeight: Int) {
        // params is changed in place and reassigned at the end so the new size is applied; counts
        // other than 1 to 5 keep the sizes from the layout.
        val params = imageView.layoutParams

        // Multi-cell widths share the screen width left after 15dp of padding on each side and one
        // 3dp gap; at 1080 px and density 3, a two-cell row gives (1080 − 9 − 90) / 2 = 490 px
        // wide and 326 px high.
        val GRID_SPACE = DensityUtils.dpToPx(3)
        val PADDING = DensityUtils.dpToPx(15)

        when (pictureCount) {
            1 -> {
                // A single image is 190dp high with a width that follows the picture's aspect
                // ratio, capped at the padded screen width and raised to at least 100dp. For
                // example, a 400×200 picture gives 380dp unless the cap is lower, and the card
                // shrinks to that same width.
                val normalWidth = getScreenWidth() - PADDING * 2
                params.height = DensityUtils.dpToPx(190)
                params.width = (params.height * (pictureWidth * 1.0f / pictureHeight)).toInt().coerceAtMost(normalWidth)
                if (params.width < DensityUtils.dpToPx(100)) {
                    params.width = DensityUtils.dpToPx(100)
                }
                pictureContainer.layoutParams = pictureContainer.layoutParams.apply {
                    width = params.width
                }
            }

            2 -> {
                params.width = (getScreenWidth() - GRID_SPACE - PADDING * 2) / 2
                params.height = ((params.width / 3.0f) * 2.0f).toInt()
            }

            3 -> {
                if (index == 0) {
                    // The first cell takes two thirds of the width at a 3:2 ratio; the other cells
                    // take one third and are 2dp shorter than 3:2.
                    val mainWidth: Float = (getScreenWidth() - GRID_SPACE - PADDING * 2) / 3.0f * 2.0f
                    params.width = mainWidth.toInt()
                    params.height = ((mainWidth / 3.0f) * 2.0f).toInt()
                } else {
                    val sideWidth: Float = (getScreenWidth() - GRID_SPACE - PADDING * 2) / 3.0f
                    val sideHeight: Float = (sideWidth / 3.0f) * 2.0f - DensityUtils.dpToPx(2)
                    params.width = sideWidth.toInt()
                    params.height = sideHeight.toInt()
                }
            }

            4 -> {
                val cellWidth: Float = (getScreenWidth() - GRID_SPACE - PADDING * 2) / 2.0f
                params.width = cellWidth.toInt()
                params.height = ((cellWidth / 3.0f) * 2.0f).toInt()
            }

            5 -> {
                val cellWidth: Float = (getScreenWidth() - GRID_SPACE - PADDING * 2) / 2.0f
                // The first two cells are tall: two tall cells plus one gap equal three short
                // cells plus two gaps, so H = (3h + g) / 2 and both columns end level.
                val cellHeight: Float = if (index <= 1) {
                    ((cellWidth / 3.0f) * 2.0f * 3 + GRID_SPACE * 2 - GRID_SPACE) / 2
                } else {
                    (cellWidth / 3.0f) * 2.0f
                }
                params.width = cellWidth.toInt()
                params.height = cellHeight.toInt()

                // The label gets the current cell's size in the bottom-end corner; since cells are
                // sized in order, the last cell's call decides it, and bindData resizes it again
                // when there are more images than cells.
                val moreImages = itemView.findViewById<View>(R.id.car_tv_more_images)
                if (moreImages != null) {
                    moreImages.layoutParams = moreImages.layoutParams
                        .apply {
                            width = params.width
                            height = params.height
                            if (this is FrameLayout.LayoutParams) {
                                gravity = Gravity.END or Gravity.BOTTOM
                            }
                        }
                }
            }
        }

        imageView.layoutParams = params
    }
}
