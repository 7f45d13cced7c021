// A link row of the result list: a suggested keyword, more car series, more topics, or all models of a series.
package com.tencent.ait.search.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.search.R
import com.tencent.ait.search.data.SearchActionTypes
import com.tencent.ait.search.data.SearchResultAction

/**
 * Binds a link row and shows either the suggestion line or the name line, depending on whether the
 * action is the suggested keyword.
 */
class ActionHolder(itemView: View) : ClickableViewHolder<SearchResultAction>(itemView) {
    override fun bindData(context: Context, position: Int, data: SearchResultAction) {
        val suggest = itemView.findViewById<TextView>(R.id.search_tv_suggest)
        val name = itemView.findViewById<TextView>(R.id.search_tv_action_name)
        val isSuggest = data.action == SearchActionTypes.suggest()
        suggest.visibility = if (isSuggest) View.VISIBLE else View.GONE
        name.visibility = if (isSuggest) View.GONE else View.VISIBLE
        // A code outside the four known kinds sets no text, so the visible name line keeps
        // whatever an earlier bind of this recycled holder left in it.
        when (data.action) {
            SearchActionTypes.suggest() -> suggest.text = context.getString(R.string.search_suggest, data.suggestKeyword)
            SearchActionTypes.tabOne() -> name.setText(R.string.search_more_series)
            SearchActionTypes.tabTwo() -> name.setText(R.string.search_more_topics)
            // The detail row formats the series name into its text.
            SearchActionTypes.detail() -> name.text = context.getString(R.string.search_all_cars, data.name)
        }
        // Only the suggestion text is bound as a child click target; name rows get no child click
        // here.
        bindClickListener(R.id.search_tv_suggest)
    }
}
