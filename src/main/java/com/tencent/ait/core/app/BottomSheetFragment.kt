/*
 * A bottom-sheet dialog whose layout comes from the layout_id argument. A block set by the caller
 * runs on the inflated view before that view becomes the dialog content, and the cancel button is
 * then wired to dismiss.
 */
package com.tencent.ait.core.app

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import com.tencent.ait.core.R

open class BottomSheetFragment : BottomSheetDialogFragment() {
    private var mBlock: (View.() -> Unit)? = null
    var contentView: View? = null
        private set
    private var mData: Any? = null
    /**
     * Read by the listeners that BottomSheets installs: when false, tapping an item keeps the
     * sheet open.
     */
    var isCloseOnClick = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        // layout_id must be in arguments before the dialog is created, as BottomSheets.create
        // arranges, because arguments!! throws otherwise.
        val view = inflater.inflate(arguments!!.getInt("layout_id"), null)
        contentView = view
        mBlock?.invoke(view)
        dialog.setContentView(view)
        // Every layout passed in must contain core_btn_cancel, since the lookup result is used
        // without a null check.
        view.findViewById<View>(R.id.core_btn_cancel).setOnClickListener(mOnClickListener)
        return dialog
    }

    fun setBlock(block: View.() -> Unit) {
        mBlock = block
    }

    fun setData(data: Any) {
        mData = data
    }

    fun getData(): Any? = mData

    private val mOnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.core_btn_cancel -> dismiss()
        }
    }
}
