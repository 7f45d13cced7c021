// The keyword panel's presenter: search history (kept on the device), hot keywords, and suggestions for typed text.
package com.tencent.ait.search.presenter

import android.content.Context
import android.os.Bundle
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.search.R
import com.tencent.ait.search.api.SearchApi
import com.tencent.ait.search.data.Keyword
import com.tencent.ait.search.data.Keywords
import com.tencent.ait.search.data.SuggestKeywords
import com.tencent.ait.search.interaction.KeywordCallback
import io.reactivex.Observable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import nucleus5.presenter.Factory
import nucleus5.presenter.RxPresenter

/**
 * Two restartable requests drive the keyword panel. REQUEST_DEFAULT builds the history and hot
 * rows, and REQUEST_SUGGEST builds the suggestions for mKeyword.
 */
class KeywordPresenter : RxPresenter<KeywordCallback>() {

    companion object {
        /** Row types of the panel; the server sends 1, 2, 3 (typed-ahead) and 11 (hot). */
        const val TYPE_SUGGEST = 1
        const val TYPE_SERIES = 2
        const val TYPE_TOPIC = 3
        const val TYPE_TITLE = 10
        const val TYPE_HOT = 11
        const val TYPE_TOGGLE = 12
        const val TYPE_HISTORY = 13

        /**
         * REQUEST_DEFAULT and REQUEST_SUGGEST identify the two restartable requests registered in
         * onCreate.
         */
        private const val REQUEST_DEFAULT = 1
        private const val REQUEST_SUGGEST = 2
        /**
         * History is kept under this key as a single newline-joined string.
         */
        private const val HISTORY_KEY = "keywords"
        /**
         * HISTORY_MAX caps the stored history at ten entries, and HISTORY_COLLAPSED is the number
         * of entries shown while the list is folded.
         */
        private const val HISTORY_MAX = 10
        private const val HISTORY_COLLAPSED = 3
    }

    private val service = RetrofitClient.retrofit.create(SearchApi::class.java)

    /**
     * History lives in a private preferences file, so it survives the presenter being recreated.
     */
    private val prefs = getApplicationContext().getSharedPreferences("search_history", Context.MODE_PRIVATE)

    /** Loaded once; null until the first answer. */
    private var mHot: List<Keyword>? = null

    /**
     * Saved in onSave and restored in onCreate, so an expanded history stays expanded after
     * recreation.
     */
    private var mHistoryVisible = false

    /**
     * The suggestion factory reads this when the request starts, so applyKeyword sets it before
     * calling start.
     */
    private var mKeyword = ""

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        mHistoryVisible = savedState?.getBoolean("history_visible") ?: false
        restartableFirst(REQUEST_DEFAULT, Factory {
            // Hot keywords are fetched only while no non-empty list is cached. A failed call gives
            // an empty list, so the history rows still show.
            val hot = mHot?.let { Observable.just(it) } ?: service.loadHotKeywords().applyInterceptors()
                    .map { it.keywords }.onErrorReturnItem(emptyList())
            hot.applySchedulers()
        }, BiConsumer<KeywordCallback, List<Keyword>> { v, hot ->
            mHot = hot.takeIf { it.isNotEmpty() }
            val history = history()
            // Example: with two history entries the list counts as expanded and shows both with
            // the clear toggle. With five entries and mHistoryVisible false, it shows the first
            // three with the show-all toggle.
            val expanded = mHistoryVisible || history.size <= HISTORY_COLLAPSED
            v.onKeywords(defaultKeywords(history, hot, expanded), false, expanded)
        }, null)
        // zip waits for both calls; if either fails, the whole request fails and the empty error
        // handler leaves the panel as it is.
        restartableFirst(REQUEST_SUGGEST, Factory {
            val keyword = mKeyword
            Observable.zip(service.loadKeywords(keyword).applyInterceptors(),
                    service.loadSuggestKeywords(keyword).applyInterceptors(),
                    BiFunction<Keywords, SuggestKeywords, MutableList<Keyword>> { found, suggest ->
                        val rows = found.keywords.toMutableList()
                        // A suggestion that is already a series or topic row is not repeated.
                        suggest.keywords?.filter { s -> rows.none { it.keyword == s } }?.forEach { rows.add(Keyword(TYPE_SUGGEST, keyword = it)) }
                        rows
                    }).applySchedulers()
        }, BiConsumer<KeywordCallback, MutableList<Keyword>> { v, rows ->
            v.onKeywords(rows, true, false)
        }, BiConsumer<KeywordCallback, Throwable> { _, _ ->
            // No suggestions: the panel keeps what it shows.
        })
        // The default rows are requested on every create, whether it comes from a fresh start or a
        // recreation.
        start(REQUEST_DEFAULT)
    }

    override fun onSave(state: Bundle) {
        super.onSave(state)
        state.putBoolean("history_visible", mHistoryVisible)
    }

    /**
     * Leaves the suggestions and shows the history and hot keywords again.
     */
    fun resetSearch() {
        // Stopping the suggestion request first keeps a late suggestion answer from replacing the
        // default rows.
        stop(REQUEST_SUGGEST)
        start(REQUEST_DEFAULT)
    }

    /**
     * A keyword the user searched goes to the top of the history; typed text asks for
     * suggestions, or brings back the default rows when it is blank.
     */
    fun applyKeyword(keyword: String, isManual: Boolean, silently: Boolean) {
        if (isManual) {
            // The keyword moves to the front without duplicates. For example, with history [a, b,
            // c], applying b gives [b, a, c], and saveHistory trims the list to ten.
            saveHistory(listOf(keyword) + history().filter { it != keyword })
        }
        // A silent call still records history but leaves the shown rows alone.
        if (silently) return
        if (keyword.isBlank()) {
            resetSearch()
        } else {
            mKeyword = keyword
            start(REQUEST_SUGGEST)
        }
    }

    fun deleteKeyword(keyword: String) {
        // Only the stored list changes; no request starts here, so the shown rows are not rebuilt
        // by this call.
        saveHistory(history().filter { it != keyword })
    }

    fun clearHistory() {
        saveHistory(emptyList())
        mHistoryVisible = false
        // mHistoryVisible is reset and the rows are rebuilt, so the panel drops the history
        // section.
        start(REQUEST_DEFAULT)
    }

    fun setHistoryVisible(visible: Boolean) {
        // Only the flag is stored; it takes effect the next time REQUEST_DEFAULT delivers.
        mHistoryVisible = visible
    }

    /**
     * Empty pieces are dropped, so a missing or empty stored string gives an empty list.
     */
    private fun history(): List<String> =
            prefs.getString(HISTORY_KEY, "").split('\n').filter { it.isNotEmpty() }

    private fun saveHistory(keywords: List<String>) {
        // apply() writes in the background; the new list is read back from prefs at once by later
        // history() calls.
        prefs.edit().putString(HISTORY_KEY, keywords.take(HISTORY_MAX).joinToString("\n")).apply()
    }

    /**
     * The history section has a title, the entries, and a toggle whose text is "clear" when
     * expanded and "all" when folded. The hot section has a title and then the hot rows. A section
     * is left out when its list is empty.
     */
    private fun defaultKeywords(history: List<String>, hot: List<Keyword>, expanded: Boolean): MutableList<Keyword> {
        val context = getApplicationContext()
        val rows = mutableListOf<Keyword>()
        if (history.isNotEmpty()) {
            rows.add(Keyword(TYPE_TITLE, keyword = context.getString(R.string.search_history)))
            (if (expanded) history else history.take(HISTORY_COLLAPSED)).forEach { rows.add(Keyword(TYPE_HISTORY, keyword = it)) }
            rows.add(Keyword(TYPE_TOGGLE, keyword = context.getString(if (expanded) R.string.search_history_clear else R.string.search_history_all)))
        }
        if (hot.isNotEmpty()) {
            rows.add(Keyword(TYPE_TITLE, keyword = context.getString(R.string.search_hot)))
            rows.addAll(hot)
        }
        return rows
    }
}
