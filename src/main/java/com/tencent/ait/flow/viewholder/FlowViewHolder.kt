/*
 * Base holder for flow cards that binds the title, summary and read count and drives the follow
 * button. bind stores the Flow in currentFlow before calling refreshFollowState.
 * refreshFollowState can be called again later to redraw the button without rebinding. Subclasses
 * extend bind and may override applyPlusIcon to restyle the button.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.Flow
import com.tencent.ait.flow.reportTopCardView

open class FlowViewHolder(itemView: View) : AspectCardHolder<Flow>(itemView) {

    /**
     * Set by bind and read by refreshFollowState and recycle; recycle does not clear it.
     */
    private var currentFlow: Flow? = null

    /**
     * setCompoundDrawables uses the bounds as given, so they are set here.
     */
    private val plusDrawable: Drawable? by lazy {
        // 加号图标，尺寸 13dp
        val plusDrawable = itemView.context.getDrawable(R.drawable.flow_ic_plus_white)
        plusDrawable?.setBounds(
            0, 0, DensityUtils.dpToPx(13), DensityUtils.dpToPx(13))
        plusDrawable
    }

    init {
        bindClickListener(R.id.flow_tv_follow)
        bindClickListener(R.id.flow_iv_share)
        bindClickListener(R.id.flow_iv_report)
    }

    override fun bind(context: Context, position: Int, data: Flow) {
        // Records this holder's adapterPosition on the Flow object itself.
        data.adapterPosition = adapterPosition
        currentFlow = data

        refreshFollowState()

        val title = itemView.findViewById<TextView>(R.id.flow_tv_title)
        title.text = data.title

        val summary = itemView.findViewById<TextView>(R.id.flow_tv_summary)
        summary.text = data.desc

        val subject = itemView.findViewById<TextView>(R.id.flow_tv_subject_info)

        val number = context.getString(
                R.string.flow_reads_number_mask, data.number)

        subject.text = number
    }

    fun refreshFollowState() {
        val follow = itemView.findViewById<TextView>(R.id.flow_tv_follow)
        val progress: ProgressBar = itemView.findViewById(R.id.flow_progress)

        // While isFollowing is true the button is hidden and the progress bar shown; otherwise
        // isFollowed picks the followed or follow text. Before the first bind this does nothing.
        val flow = currentFlow
        if (flow != null) {
            if (flow.isFollowing) {
                follow.hide()
                progress.show()
            } else {
                if (flow.isFollowed) {
                    // 已关注
                    follow.isActivated = true

                    applyPlusIcon(follow)
                    follow.text = getApplicationContext()
                            .getString(R.string.flow_followed)

                    follow.show()
                    progress.hide()

                } else {
                    // 没有关注
                    follow.isActivated = false

                    applyPlusIcon(follow)

                    follow.text = getApplicationContext()
                            .getString(R.string.flow_follow)

                    follow.show()
                    progress.hide()
                }
            }
        }
    }

    open fun applyPlusIcon(textView: TextView) {
        if (textView.isActivated) {
            textView.setCompoundDrawables(null, null, null, null)
        } else {
            textView.setCompoundDrawables(plusDrawable, null, null, null)
        }
    }

    override fun recycle() {
        super.recycle()
        // Reports the id of the last bound Flow; a holder that was never bound reports nothing.
        currentFlow?.let {
            reportTopCardView(it.id)
        }
    }
}
