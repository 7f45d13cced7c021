/*
 * Error-state view that inflates core_internal_error_view and wires its core_btn_to_retry button
 * to a retry callback. Views are looked up once by id and cached.
 */
package com.tencent.ait.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.calradex.arch.view.recyclerview.Retryable
import com.tencent.ait.core.R

class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), Retryable {

  private val viewCache = HashMap<Int, View?>()
  private var retryListener: ((View) -> Unit)? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.core_internal_error_view, this, true)
  }

  /**
   * Null disables the button by removing its listener and clearing clickable. A non-null block
   * becomes the click listener and receives the clicked view.
   */
  override fun setRetryListener(block: ((View) -> Unit)?) {
    this.retryListener = block
    if (retryListener == null) {
      (getCachedView(R.id.core_btn_to_retry) as Button).setOnClickListener(null)
      (getCachedView(R.id.core_btn_to_retry) as Button).isClickable = false
    } else {
      (getCachedView(R.id.core_btn_to_retry) as Button).isClickable = true
      (getCachedView(R.id.core_btn_to_retry) as Button).setOnClickListener(retryListener?.let { View.OnClickListener(it) })
    }
  }

  /**
   * Returns the cached view for id, otherwise finds it and stores it; a null result is stored, so
   * the next call looks again.
   */
  fun getCachedView(id: Int): View? {
    return viewCache[id] ?: findViewById<View>(id).apply {
      viewCache[id] = this
    }
  }
}
