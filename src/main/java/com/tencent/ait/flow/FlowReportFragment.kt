package com.tencent.ait.flow

import android.os.Bundle
import android.support.v7.widget.GridLayout
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.DensityUtils.dpToPx
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.Flow
import com.tencent.ait.flow.data.FlowReportTags
import com.tencent.ait.flow.data.FlowTag
import org.jetbrains.anko.bundleOf

/**
 * <p>描述: 资讯举报</p>
 *
 */
class FlowReportFragment : BottomSheetFragment(){
    private var mClick: ((View, FlowTag) -> Unit)? = null

    fun setClick(block: (View, FlowTag) -> Unit) {
        mClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null) {
            // Arguments are created if absent, so the layout id can always be stored.
            arguments = bundleOf()
        }
        arguments?.putInt("layout_id", R.layout.flow_layout_report)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        val contentView = contentView

        //固定标签
        val tags = ArrayList<FlowTag>(FlowReportTags.tags)

        //资讯自带的标签（最多2个）
        (getData() as Flow).tags.take(2).also {
            for (tag in it){
                // This changes the item's own tag objects. Their new type picks the masked text
                // built from flow_report_mask below.
                tag.type = FlowReportTags.limit
            }
            tags.addAll(it)
        }

        if (contentView != null){
            val gridView = contentView.findViewById<GridLayout>(R.id.flow_gl_diss)
            if(null != gridView){
                gridView.removeAllViews()
                // Two columns match the margin rules below: odd indexes form the right column, and
                // indexes above 1 start at the second row.
                gridView.columnCount = 2
                // An empty list gives an empty range, so no cells are added.
                for (i in 0..(tags.size - 1)){
                    val tag = tags[i]
                    TextView(this@FlowReportFragment.context).apply {
                        id = R.id.flow_id_diss
                        val params = GridLayout.LayoutParams().apply {
                            // 屏幕适配: 两列平分（当前设备的宽度 - 50dp）
                            width = ((getScreenWidth() - dpToPx(50))/2f).toInt()
                            height = dpToPx(32)
                            //奇数角标（右列）有水平间隔（+10dp）
                            if(i%2 != 0){
                                leftMargin = dpToPx(10)
                            }
                            //从第二行开始有竖直间隔（+10dp）
                            if(i>1){
                                topMargin = dpToPx(10)
                            }
                        }
                        textSize = 13f
                        setTextColor(android.support.v4.content.ContextCompat.getColorStateList(getApplicationContext(), R.color.core_checkable_text_color_selector))
                        text = when(tag.type) {
                            FlowReportTags.limit -> {
                                getApplicationContext().getString(R.string.flow_report_mask, tag.name)
                            }
                            else -> {
                                tag.name
                            }
                        }
                        gravity = Gravity.CENTER
                        setBackgroundResource(R.drawable.core_ripple_background_with_stroke)
                        gridView.addView(this, params)
                        // mClick is read at click time, so setClick may be called after the dialog
                        // is built.
                        bindDebounced(this){
                            mClick?.invoke(it, tag)
                        }
                        // Stores the tag on the view, so handlers holding only the view can find
                        // it.
                        setTag(tag)
                    }
                }
            }
        }
    }
}
