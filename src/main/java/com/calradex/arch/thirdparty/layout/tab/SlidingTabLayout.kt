package com.calradex.arch.thirdparty.layout.tab

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.calradex.arch.thirdparty.R
import com.calradex.arch.thirdparty.layout.OnTabSelectListener

/**
 * Tab strip bound to a ViewPager: one TextView (id tv_tab_title) per adapter page title, held in
 * the strip's only child, in the selected or unselected colour and size; an indicator under the
 * current tab follows the pager's scroll. A red dot marks each tab given a badge, at the top end
 * of its title text, moved right and up by setBadgeMargin's pixels.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        HorizontalScrollView(context, attrs), ViewPager.OnPageChangeListener {

    var currentTab = 0
        private set
    val tabCount get() = tabs.childCount
    private val tabs = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var adapter: PagerAdapter? = null
    private var listener: OnTabSelectListener? = null
    private var scrollTab = 0
    private var scrollOffset = 0f
    private val badges = SparseArray<Point>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val observer = object : DataSetObserver() {
        override fun onChanged() = notifyDataSetChanged()
    }
    private val density = resources.displayMetrics.density
    private val indicatorColor: Int
    private val indicatorHeight: Float
    private val tabPadding: Int
    private val textSelectColor: Int
    private val textUnselectColor: Int
    private val textSize: Float
    private val textSelectSize: Float

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout)
        textSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, Color.WHITE)
        textUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, 0xAAFFFFFF.toInt())
        textSize = a.getDimension(R.styleable.SlidingTabLayout_tl_textsize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics))
        textSelectSize = a.getDimension(R.styleable.SlidingTabLayout_tl_textSelectSize, textSize)
        indicatorColor = a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, textSelectColor)
        indicatorHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_height, 2 * density)
        tabPadding = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_tab_padding, (10 * density).toInt())
        a.recycle()
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager) {
        viewPager?.removeOnPageChangeListener(this)
        adapter?.unregisterDataSetObserver(observer)
        viewPager = vp
        adapter = vp.adapter?.also { it.registerDataSetObserver(observer) }
        vp.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        this.listener = listener
    }

    fun getTitleView(position: Int) = tabs.getChildAt(position) as TextView

    fun notifyDataSetChanged() {
        tabs.removeAllViews()
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        for (i in 0 until count) {
            val tab = TextView(context)
            tab.id = R.id.tv_tab_title
            tab.text = pager.adapter?.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(tabPadding, 0, tabPadding, 0)
            tab.setOnClickListener {
                if (pager.currentItem == i) {
                    listener?.onTabReselect(i)
                } else {
                    pager.currentItem = i
                    listener?.onTabSelect(i)
                }
            }
            tabs.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        onPageSelected(pager.currentItem.coerceIn(0, maxOf(count - 1, 0)))
        scrollTab = currentTab
        scrollOffset = 0f
    }

    fun showBadge(position: Int) {
        if (badges[position] == null) badges.put(position, Point())
        invalidate()
    }

    fun hideBadge(position: Int) {
        badges.remove(position)
        invalidate()
    }

    fun setBadgeMargin(position: Int, left: Int, bottom: Int) {
        badges[position]?.set(left, bottom)
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrollTab = position
        scrollOffset = positionOffset
        tabs.getChildAt(position)?.let { scrollTo(it.left + (it.width * positionOffset).toInt() - (width - it.width) / 2, 0) }
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        currentTab = position
        for (i in 0 until tabCount) {
            getTitleView(i).setTextColor(if (i == position) textSelectColor else textUnselectColor)
            getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, if (i == position) textSelectSize else textSize)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabs.getChildAt(scrollTab) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        tabs.getChildAt(scrollTab + 1)?.let {
            left += (it.left - left) * scrollOffset
            right += (it.right - right) * scrollOffset
        }
        paint.color = indicatorColor
        canvas.drawRect(tabs.left + left, height - indicatorHeight, tabs.left + right, height.toFloat(), paint)
        paint.color = Color.RED
        for (i in 0 until badges.size()) {
            val title = tabs.getChildAt(badges.keyAt(i)) as? TextView ?: continue
            val margin = badges.valueAt(i)
            val textRight = title.left + (title.width + title.paint.measureText(title.text.toString())) / 2
            val textTop = title.top + (title.height - title.paint.fontMetrics.run { descent - ascent }) / 2
            val radius = 4 * density
            canvas.drawCircle(tabs.left + textRight + margin.x + radius, textTop - margin.y + radius, radius, paint)
        }
    }
}
