/*
 * Binds one car model row in a sectioned list. It fills the name, guide price, config button and
 * ask-price button from a CarModel. It then decides whether to show the divider by looking at the
 * next adapter item's section, and sets SuperSLIM layout params so the row belongs to its section.
 * Click targets are registered once in init, while every bind resets visibility and enabled state,
 * so a recycled holder shows nothing from its previous model.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarModel
import com.tonicartos.superslim.GridSLM
import com.tonicartos.superslim.LinearSLM
import org.jetbrains.anko.matchParent

/**
 * 车型 ViewHolder
 */
internal class ModelHolder(itemView: View) : ClickableViewHolder<CarModel>(itemView) {

    /**
     * 配置的小图标
     */
    private val configIcon = ContextCompat.getDrawable(itemView.context, R.drawable.car_ic_config_selector)?.apply {
        // Loaded once per holder and sized to a 16dp square here, because setCompoundDrawables
        // draws with the bounds already set rather than with intrinsic ones.
        setBounds(0, 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16))
    }

    /**
     * Registered once at construction, and bindData only changes the state of these views.
     */
    init {
        bindClickListener(R.id.car_text_config)
        bindClickListener(R.id.car_text_ask_price)
    }

    override fun bindData(context: Context, position: Int, data: CarModel) {
        // 车型名称
        val titleTv = itemView.findViewById<TextView>(R.id.car_text_name)
        titleTv.text = data.name

        // 厂商指导价
        val guidePriceTv = itemView.findViewById<TextView>(R.id.car_text_guide_price)
        val guidePrice = data.price
        guidePriceTv.text = context.getString(R.string.car_manufacture_guide_price_mask, guidePrice)

        // 配置按钮
        itemView.findViewById<TextView>(R.id.car_text_config).apply {
            setCompoundDrawables(configIcon, null, null, null)
        }.also { it.isEnabled = data.isConfigEnable }

        // 询价按钮
        val askPriceTv = itemView.findViewById<TextView>(R.id.car_text_ask_price)
        // The button is hidden for an empty enquiry link and shown otherwise, so a recycled row
        // never keeps the previous model's visibility.
        if (data.enquiryLink.length == 0) {
            askPriceTv.hide()
        } else {
            askPriceTv.show()
        }

        // 如果下一个节点还是当前节点，则显示分割线
        if (position == getAdapter().itemCount - 1) {
            itemView.findViewById<View>(R.id.car_v_divider).hide()
        } else if (position < getAdapter().itemCount - 1) {
            val nextSectionId = (getAdapter().getItem(position + 1) as IPinned<*>).pinnedPosition
            val currentSectionId = data.pinnedPosition

            if (nextSectionId != currentSectionId) {
                itemView.findViewById<View>(R.id.car_v_divider).hide()
            } else {
                itemView.findViewById<View>(R.id.car_v_divider).show()
            }
        } else {
            itemView.findViewById<View>(R.id.car_v_divider).show()
        }

        // 超级滑动控制
        GridSLM.LayoutParams.from(itemView.layoutParams).also {
            it.setSlm(LinearSLM.ID)
        }.also {
            it.width = matchParent
            // pinnedPosition is used as the section's first position, which ties this row to its
            // SuperSLIM linear section.
            it.setFirstPosition(data.pinnedPosition)
            itemView.layoutParams = it
        }

        // 设置不可点击
        itemView.isClickable = false
    }
}
