// One bottom sheet at a time for a list screen, opened for one item: its share targets (and, for type 2, the favourite item) go to the BottomSheetListener with that item.
package com.tencent.ait.core.util

import android.support.v4.app.FragmentManager
import android.view.View
import com.calradex.arch.social.Social
import com.calradex.arch.view.IconWithLabel
import com.tencent.ait.core.R
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.BottomSheets

class BottomSheetUtil<T : Any>(private val tag: String) {
    private val shareItems = mapOf(
        R.id.core_iwl_share_to_wechat to Social.WECHAT,
        R.id.core_iwl_share_to_timeline to Social.TIMELINE,
        R.id.core_iwl_share_to_qq to Social.QQ,
        R.id.core_iwl_share_to_qzone to Social.QZONE,
        R.id.core_iwl_share_to_weibo to Social.WEIBO
    )
    private var mListener: BottomSheetListener? = null
    private var mSheet: BottomSheetFragment? = null

    /** Sets the listener the sheet's items report to. */
    fun show(listener: BottomSheetListener?) {
        mListener = listener
    }

    /** Shows the sheet for [data]: type 2 is the operation sheet with the favourite item, any other the share sheet. */
    fun show(fm: FragmentManager, type: Int, data: T) {
        val sheet = BottomSheets.create(if (type == 2) R.layout.core_layout_bottom_sheet_operation else R.layout.core_layout_bottom_sheet_share)
        sheet.setData(data)
        sheet.setBlock {
            for ((id, social) in shareItems) {
                findViewById<View>(id).setOnClickListener {
                    mListener?.onShare(it as IconWithLabel, data, social)
                    sheet.dismiss()
                }
            }
            findViewById<View>(R.id.core_iwl_favorite)?.setOnClickListener { mListener?.onFavorite(it as IconWithLabel, data) }
        }
        mSheet?.dismissAllowingStateLoss()
        mSheet = sheet
        sheet.show(fm, tag)
    }

    fun release() {
        mSheet?.dismissAllowingStateLoss()
        mSheet = null
        mListener = null
    }
}
