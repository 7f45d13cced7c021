// The keyword panel's rows: section titles, history (with a delete button) and its toggle, hot keywords
// in two columns, and suggestions (car series and topics with a button that opens them).
package com.tencent.ait.search.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.search.R
import com.tencent.ait.search.data.Keyword
import com.tencent.ait.search.presenter.KeywordPresenter

class KeywordAdapter : BaseClickAdapter<Keyword, RecyclerView.ViewHolder>() {

    private val mKeywords = mutableListOf<Keyword>()

    /** True while the rows are suggestions for typed text. */
    var isSearching = false
        private set

    /** True while the whole history shows (its toggle then clears it). */
    var isExpanded = false
        private set

    /** The grid's lookup, to tell the left column from the right one. */
    var spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null

    fun setKeywords(keywords: MutableList<Keyword>, isSuggest: Boolean, isExpanded: Boolean) {
        mKeywords.clear()
        mKeywords.addAll(keywords)
        isSearching = isSuggest
        this.isExpanded = isExpanded
        notifyDataSetChanged()
    }

    fun collapse() {
        isExpanded = false
    }

    fun setActionClickListener(listener: (View, Keyword, Int) -> Unit) {
        setChildClickListener(listener)
    }

    /** Hot keywords take one of the two columns, every other row both. */
    fun getSpanSizeAt(position: Int): Int = if (mKeywords[position].type == KeywordPresenter.TYPE_HOT) 1 else 2

    override fun getItem(position: Int): Keyword = mKeywords[position]

    override fun getItemCount(): Int = mKeywords.size

    override fun getItemViewType(position: Int): Int = mKeywords[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            KeywordPresenter.TYPE_TITLE -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.search_item_keyword_title, parent, false)) {}
            KeywordPresenter.TYPE_HOT -> KeywordHolder(inflater.inflate(R.layout.search_item_keyword_hot, parent, false))
            else -> KeywordHolder(inflater.inflate(R.layout.search_item_keyword, parent, false))
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Keyword) {
        if (holder !is KeywordHolder) {
            holder.itemView.findViewById<TextView>(R.id.search_tv_title).text = item.keyword
        } else if (item.type == KeywordPresenter.TYPE_HOT) {
            // The left cell keeps the list's edge on its left and half the gap on its right; the right cell the other way.
            val left = spanSizeLookup?.getSpanIndex(position, 2) == 0
            val edge = holder.itemView.resources.getDimensionPixelSize(R.dimen.search_keyword_edge)
            val gap = holder.itemView.resources.getDimensionPixelSize(R.dimen.search_keyword_gap)
            holder.itemView.setPadding(if (left) edge else gap, 0, if (left) gap else edge, 0)
        }
    }

    private class KeywordHolder(itemView: View) : ClickableViewHolder<Keyword>(itemView) {
        override fun bindData(context: Context, position: Int, data: Keyword) {
            itemView.findViewById<TextView>(R.id.search_tv_keyword).apply {
                text = data.keyword
                // The history toggle reads as a centred link; hot keywords are centred in their cells.
                val isToggle = data.type == KeywordPresenter.TYPE_TOGGLE
                gravity = if (isToggle || data.type == KeywordPresenter.TYPE_HOT) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(context, if (isToggle) R.color.search_color_text_light else R.color.search_color_text))
            }
            val isEntity = data.type == KeywordPresenter.TYPE_SERIES || data.type == KeywordPresenter.TYPE_TOPIC
            itemView.findViewById<TextView>(R.id.search_tv_visit)?.apply {
                visibility = if (isEntity && data.visit.isNotEmpty()) View.VISIBLE else View.GONE
                text = context.getString(R.string.search_visit, data.visit)
            }
            itemView.findViewById<TextView>(R.id.search_tv_action)?.apply {
                visibility = if (isEntity) View.VISIBLE else View.GONE
                setText(if (data.type == KeywordPresenter.TYPE_SERIES) R.string.search_action_series else R.string.search_action_topic)
            }
            itemView.findViewById<View>(R.id.search_ic_delete)?.visibility =
                    if (data.type == KeywordPresenter.TYPE_HISTORY) View.VISIBLE else View.GONE
            bindClickListener(R.id.search_tv_action)
            bindClickListener(R.id.search_ic_delete)
        }
    }
}
