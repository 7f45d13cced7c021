package com.calradex.arch.thirdparty.layout.viewer.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerItem
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerLoader
import com.calradex.arch.thirdparty.layout.viewer.callback.ImagePageCallback
import com.calradex.arch.thirdparty.layout.viewer.callback.ViewerCallback
import com.calradex.arch.thirdparty.widget.HackyViewPager

/**
 * Full-screen pager over imageData, each page loaded by imageLoader. show opens it at
 * currentPosition, growing the picture out of that item's frame in viewData; dismiss, back or a tap
 * on the picture shrinks it back into the frame of the page then shown. Children from XML lie
 * above the pager.
 */
class ImageViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var imageData: List<*> = emptyList<Any>()
    var viewData: List<ImageViewerItem> = emptyList()
    var currentPosition = 0
    var imageLoader: ImageViewerLoader<*>? = null
    var pageCallback: ImagePageCallback? = null
    private var viewerCallback: ViewerCallback? = null
    private var closing = false
    private val shade = ColorDrawable(Color.BLACK)
    private val pager = HackyViewPager(context)
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentPosition = position
            pageCallback?.onPageSelected(position, currentPage())
        }
    }

    init {
        background = shade
        addView(pager, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewerCallback(callback: ViewerCallback?) {
        viewerCallback = callback
    }

    fun show() {
        pager.removeOnPageChangeListener(pageListener)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = imageData.size

            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any = ScaleImageView(context).also {
                it.tag = position
                it.setOnClickListener { dismiss() }
                container.addView(it)
                @Suppress("UNCHECKED_CAST")
                (imageLoader as ImageViewerLoader<Any?>?)?.loadImage(position, imageData[position], it)
            }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                container.removeView(page as View)
            }
        }
        pager.setCurrentItem(currentPosition, false)
        pager.addOnPageChangeListener(pageListener)
        closing = false
        visibility = View.VISIBLE
        viewerCallback?.onPreviewStatus(1, null)
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                pageCallback?.onPageSelected(currentPosition, currentPage())
                transit(true) { viewerCallback?.onPreviewStatus(3, currentPage()) }
                return true
            }
        })
    }

    fun dismiss() {
        if (visibility != View.VISIBLE || closing) return
        closing = true
        viewerCallback?.onPreviewStatus(5, currentPage())
        transit(false) {
            visibility = View.GONE
            pager.adapter = null
            viewerCallback?.onPreviewStatus(7, null)
        }
    }

    fun onBackPressed(): Boolean {
        if (visibility != View.VISIBLE) return false
        dismiss()
        return true
    }

    private fun currentPage(): ScaleImageView? = pager.findViewWithTag(currentPosition)

    private fun transit(open: Boolean, end: () -> Unit) {
        val page = currentPage()
        val item = viewData.getOrNull(currentPosition)
        if (page == null || item == null || width == 0 || height == 0) {
            shade.alpha = if (open) 255 else 0
            return end()
        }
        val location = IntArray(2)
        getLocationInWindow(location)
        val fit = if (item.imageWidth > 0 && item.imageHeight > 0) {
            minOf(width / item.imageWidth.toFloat(), height / item.imageHeight.toFloat())
        } else 0f
        val scaleX = item.width / (if (fit > 0) item.imageWidth * fit else width.toFloat())
        val scaleY = item.height / (if (fit > 0) item.imageHeight * fit else height.toFloat())
        val dx = item.x - location[0] + (item.width - width) / 2f
        val dy = item.y - location[1] + (item.height - height) / 2f
        ValueAnimator.ofFloat(if (open) 0f else 1f, if (open) 1f else 0f).apply {
            duration = 250
            addUpdateListener {
                val f = it.animatedValue as Float
                page.scaleX = scaleX + (1 - scaleX) * f
                page.scaleY = scaleY + (1 - scaleY) * f
                page.translationX = dx * (1 - f)
                page.translationY = dy * (1 - f)
                shade.alpha = (255 * f).toInt()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
            start()
        }
    }
}
