/*
 * Builds configured BottomSheetFragments. create stores the layout id in arguments, and the share
 * and operation variants add one shared listener that maps item ids to Social values. Those
 * listeners are attached inside setBlock, so they bind only when onCreateDialog inflates the view.
 */
package com.tencent.ait.core.app

import android.support.annotation.LayoutRes
import android.view.View
import com.calradex.arch.social.Social
import com.tencent.ait.core.R
import org.jetbrains.anko.bundleOf

object BottomSheets {
fun create(@LayoutRes layoutId: Int): BottomSheetFragment {
    val fragment = BottomSheetFragment()
    fragment.arguments = bundleOf(
        "layout_id" to layoutId
    )
    return fragment
}

fun createShareSheet(
    hasLink: Boolean? = false,
    block: (Social) -> Unit
): BottomSheetFragment {
    // hasLink is nullable. Both null and false pick the plain share layout; only true picks the
    // layout with the link item.
    val layoutId =
        if (hasLink == true) {
            R.layout.core_layout_share_bottom_sheet_with_link
        } else {
            R.layout.core_layout_bottom_sheet_share
        }
    val b = create(layoutId)
    // Tapping core_iwl_share_to_qq, for example, calls block(Social.QQ) and then dismisses if
    // isCloseOnClick is set. An id not listed only dismisses.
    val listener = View.OnClickListener {
        when (it.id) {
            R.id.core_iwl_share_to_wechat -> block(Social.WECHAT)
            R.id.core_iwl_share_to_timeline -> block(Social.TIMELINE)
            R.id.core_iwl_share_to_qq -> block(Social.QQ)
            R.id.core_iwl_share_to_qzone -> block(Social.QZONE)
            R.id.core_iwl_share_to_weibo -> block(Social.WEIBO)
            R.id.core_iwl_copy_link -> block(Social.LINK)
        }
        if (b.isCloseOnClick) {
            b.dismiss()
        }
    }
    b.setBlock {
        findViewById<View>(R.id.core_iwl_share_to_wechat).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_timeline).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_qq).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_qzone).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_weibo).setOnClickListener(listener)
        // The five share ids are looked up without a null check in either layout. The copy-link
        // item is bound only when hasLink is true, and its lookup uses a safe call.
        if (hasLink == true) {
            findViewById<View>(R.id.core_iwl_copy_link)?.setOnClickListener(listener)
        }
    }
    return b
}

/**
 * 创建一个操作用的BottomSheet，并在创建视图后执行传入的block
 */
fun createOperationSheet(
    clickBlock: (Social) -> Unit,
    block: (View.() -> Unit)?
): BottomSheetFragment {
    // Uses the fixed operation layout. Its listener reports only the five share items; there is no
    // link case.
    val b = create(R.layout.core_layout_bottom_sheet_operation)
    val listener = View.OnClickListener {
        when (it.id) {
            R.id.core_iwl_share_to_wechat -> clickBlock(Social.WECHAT)
            R.id.core_iwl_share_to_timeline -> clickBlock(Social.TIMELINE)
            R.id.core_iwl_share_to_qq -> clickBlock(Social.QQ)
            R.id.core_iwl_share_to_qzone -> clickBlock(Social.QZONE)
            R.id.core_iwl_share_to_weibo -> clickBlock(Social.WEIBO)
        }
        if (b.isCloseOnClick) {
            b.dismiss()
        }
    }
    b.setBlock {
        findViewById<View>(R.id.core_iwl_share_to_wechat).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_timeline).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_qq).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_qzone).setOnClickListener(listener)
        findViewById<View>(R.id.core_iwl_share_to_weibo).setOnClickListener(listener)
        // block runs last, with the inflated view as receiver, so it can bind further views after
        // the share items are wired.
        block?.invoke(this)
    }
    return b
}
}
