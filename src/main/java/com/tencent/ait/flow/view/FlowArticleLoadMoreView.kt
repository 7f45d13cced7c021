// Load-more footer of a topic's channel page: loading, retry on error, and at the end the topic's date and article count.
package com.tencent.ait.flow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.calradex.arch.view.recyclerview.LoadMoreFooter
import com.calradex.arch.view.recyclerview.Status
import com.tencent.ait.flow.R

/**
 * Inflates its layout and shows at most one of three child views by status: the spinner for
 * LOADING and IDLE, the error view for ERROR, and the end text for THE_END; GONE hides all three.
 * Tapping the error view calls the retry listener. setDate and setArticlesNum each rebuild the end
 * text from both stored values, so they can be called in either order.
 */
class FlowArticleLoadMoreView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LoadMoreFooter {
    private val loadingView: View
    private val errorView: View
    private val theEndView: TextView

    private var retryListener: ((LoadMoreFooter) -> Unit)? = null
    private var date = ""
    private var articlesNum = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.flow_layout_article_load_more, this, true)
        loadingView = findViewById(R.id.flow_load_more_loading)
        errorView = findViewById(R.id.flow_load_more_error)
        theEndView = findViewById(R.id.flow_load_more_end)
        // The listener is read at tap time, so setOnRetryListener may be called after init.
        // Nothing happens when no listener is set.
        errorView.setOnClickListener { retryListener?.invoke(this) }
    }

    override var status: Status = Status.GONE
        set(value) {
            field = value
            // IDLE also shows the spinner, so the footer looks like it is loading while it waits
            // for the next scroll.
            loadingView.visibility = if (value == Status.LOADING || value == Status.IDLE) View.VISIBLE else View.GONE
            errorView.visibility = if (value == Status.ERROR) View.VISIBLE else View.GONE
            theEndView.visibility = if (value == Status.THE_END) View.VISIBLE else View.GONE
        }

    override fun setOnRetryListener(block: (LoadMoreFooter) -> Unit) {
        retryListener = block
    }

    /**
     * Loading and the end block further loads, while an error allows another try.
     */
    override fun canLoadMore() = status == Status.IDLE || status == Status.ERROR

    fun canRetry() = canLoadMore()

    fun setDate(date: String) {
        this.date = date
        updateEnd()
    }

    fun setArticlesNum(num: Int) {
        articlesNum = num
        updateEnd()
    }

    private fun updateEnd() {
        // The mask is filled with the stored date and count. Until both setters have run, one of
        // the two values is still empty or 0.
        theEndView.text = context.getString(R.string.flow_articles_end_mask, date, articlesNum)
    }
}
