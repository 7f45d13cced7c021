/*
 * Shows keyword lists in a two-column grid and sends user actions to a KeywordPresenter made by
 * the shared factory. The presenter pushes lists through onKeywords into the adapter. Item taps
 * either toggle the history list or apply the keyword through the parent fragment's
 * KeywordInteraction and record a tracking event. Action buttons delete a keyword or open series
 * and detail screens. Back presses reset an active search, and every hidden-state change resets it
 * as well.
 */
package com.tencent.ait.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.calradex.arch.app.BackPressListener
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.navigation.openCarSeries
import com.tencent.ait.navigation.openDetail
import com.tencent.ait.search.adapter.KeywordAdapter
import com.tencent.ait.search.interaction.KeywordCallback
import com.tencent.ait.search.contract.KeywordInteraction
import com.tencent.ait.search.presenter.KeywordPresenter
import com.tencent.ait.search.data.Keyword
import nucleus5.factory.PresenterFactory

class KeywordsFragment : TrackFragment<KeywordPresenter>(), BackPressListener, KeywordCallback {

    private var mKeywordInteraction: KeywordInteraction? = null
    private val mAdapter: KeywordAdapter = KeywordAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent fragment does not implement KeywordInteraction this stays null, so taps
        // skip applying the keyword but still record tracking.
        mKeywordInteraction = parentFragment as? KeywordInteraction
    }

    override fun onDetach() {
        super.onDetach()
        mKeywordInteraction = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast holds at runtime because the shared instance only ever builds
        // KeywordPresenter.
        presenterFactory = KeywordPresenterFactory.instance as PresenterFactory<KeywordPresenter>
    }

    override fun onBackPressedSupport(): Boolean {
        // Returning true consumes the back press, so the first back only leaves search mode and a
        // second one goes to the default handling.
        return if (mAdapter.isSearching) {
            presenter.resetSearch()
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        // Throws if the view is bound without a container.
        val context = container!!.context
        val view = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(org.jetbrains.anko.matchParent, org.jetbrains.anko.matchParent)
            setBackgroundColor(ContextCompat.getColor(this.context, R.color.app_color_background_gray))
        }
        // The grid has two spans, so an adapter span size of 2 gives a full-width row and 1 gives
        // half a row.
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return mAdapter.getSpanSizeAt(position)
            }
        }
        view.layoutManager = GridLayoutManager(view.context, 2)
                .apply { this.spanSizeLookup = spanSizeLookup }
        // The adapter gets the same lookup the layout manager uses, so both agree on row widths.
        mAdapter.spanSizeLookup = spanSizeLookup
        mAdapter.setItemClickListener(this::onItemClick)
        mAdapter.setActionClickListener(this::onClick)
        view.adapter = mAdapter
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter.resetSearch()
    }


    fun onKeywordCleared() {
        // The reset only happens while a search is active, so clearing an empty field does
        // nothing.
        if (mAdapter.isSearching) {
            presenter.resetSearch()
        }
    }

    override fun onKeywordApply(keyword: String, isManual: Boolean, silently: Boolean) {
        presenter.applyKeyword(keyword, isManual, silently)
    }

    override fun onKeywords(keywords: MutableList<Keyword>, isSuggest: Boolean, isExpanded: Boolean) {
        mAdapter.setKeywords(keywords, isSuggest, isExpanded)
    }

    private fun onItemClick(v: View, item: Keyword, position: Int) {
        // Type 12 toggles between the collapsed and the expanded list
        if (item.type == 12) {
            if (mAdapter.isExpanded) {
                presenter.clearHistory()
                mAdapter.collapse()
            } else {
                presenter.setHistoryVisible(true)
                presenter.resetSearch()
            }
            // Returning here keeps the toggle item from being applied as a keyword or tracked.
            return
        }
        mKeywordInteraction?.onKeywordApply(item.keyword, true)
        when (item.type) {
            1, 2, 3 -> {
                KeywordsTracker.trackKeywordClick(this, position)
            }
            11 -> {
                KeywordsTracker.trackRecommendClick(this, position)
            }
            14 -> {
                // Unlike the other branches, this passes the adapter's item at the position rather
                // than the position itself.
                KeywordsTracker.trackExtraClick(this, mAdapter.getItem(position))
            }
        }
    }

    private fun onClick(v: View, item: Keyword, position: Int) {
        val id = v.id
        if (id == R.id.search_ic_delete) {
            presenter.deleteKeyword(item.keyword)
            presenter.resetSearch()
            KeywordsTracker.trackKeywordDelete(this)
        } else if (id == R.id.search_tv_action) {
            when (item.type) {
                2 -> {
                    // A numeric id such as "123" opens series 123, while a non-numeric id makes
                    // the click do nothing.
                    val sourceId = item.id.toLongOrNull() ?: return
                    openCarSeries(sourceId, item.keyword)
                }
                3 -> {
                    openDetail(item.id)
                }
            }
        }
    }
}
