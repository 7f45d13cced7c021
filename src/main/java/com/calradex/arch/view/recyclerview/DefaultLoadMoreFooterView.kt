/*
 * A load-more footer that inflates one layout with loading, error and end views and shows at most
 * one of them according to status. Setting status stores it and updates visibility at once; the
 * initial GONE is stored without that update, so the children start as the layout defines them. A
 * tap on the error view calls the retry listener with this footer. canLoadMore is true only in
 * ERROR and IDLE.
 */
package com.calradex.arch.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.calradex.arch.R

/**
 * Description: 默认的footer 样式实现
 */
class DefaultLoadMoreFooterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LoadMoreFooter {
    private val loadingView: View
    private val errorView: View
    private val theEndView: View

    private var retryListener: ((DefaultLoadMoreFooterView) -> Unit)? = null

    private var currentStatus: Status = Status.GONE

    init {
        // With attachToRoot true, the inflated children become part of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_default_irecyclerview_load_more_footer_view, this, true)
        loadingView = findViewById(R.id.loadingView)
        errorView = findViewById(R.id.errorView)
        theEndView = findViewById(R.id.theEndView)

        // The listener is read at tap time, so one set later still receives taps; with none set, a
        // tap does nothing.
        errorView.setOnClickListener { retryListener?.invoke(this) }

        currentStatus = Status.GONE
    }

    override var status: Status
        get() = currentStatus
        set(value) {
            currentStatus = value
            updateVisibility()
        }

    override fun setOnRetryListener(block: (LoadMoreFooter) -> Unit) {
        retryListener = block
    }

    override fun canLoadMore(): Boolean {
        return status == Status.ERROR || status == Status.IDLE
    }

    private fun updateVisibility() {
        when (status) {
            Status.GONE -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.GONE
                theEndView.visibility = View.GONE
            }
            // IDLE shows the same loading view as LOADING; the two states differ only in
            // canLoadMore.
            Status.LOADING, Status.IDLE -> {
                loadingView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                theEndView.visibility = View.GONE
            }
            Status.ERROR -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                theEndView.visibility = View.GONE
            }
            Status.THE_END -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.GONE
                theEndView.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }
}
