/*
 * Empty-state view that inflates core_internal_empty_view into itself. Its icon and description
 * can be set from the cev_icon and cev_description XML attributes at construction, or later
 * through the setters.
 */
package com.tencent.ait.core.view

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.view.recyclerview.EmptyStateView
import com.tencent.ait.core.R

class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), EmptyStateView {

  init {
    LayoutInflater.from(context).inflate(R.layout.core_internal_empty_view, this, true)
    // Must run after inflation, because it looks up core_iv_icon and core_iv_desc, which exist
    // only once the layout is attached.
    bindAttributes(context, attrs)
  }

  private fun bindAttributes(context: Context, attrs: AttributeSet?) {
    attrs?.let {
      val array = context.obtainStyledAttributes(it, R.styleable.EmptyView)
      // Only attributes that are present overwrite the layout's defaults, so the 0 fallback is not
      // reached here.
      if (array.hasValue(R.styleable.EmptyView_cev_icon)) {
        findViewById<ImageView>(R.id.core_iv_icon).setImageResource(array.getResourceId(R.styleable.EmptyView_cev_icon, 0))
      }
      if (array.hasValue(R.styleable.EmptyView_cev_description)) {
        findViewById<TextView>(R.id.core_iv_desc).text = array.getText(R.styleable.EmptyView_cev_description)
      }
      // The TypedArray is shared and must be recycled once read.
      array.recycle()
    }
  }

  override fun setIcon(@DrawableRes drawableRes: Int) {
    findViewById<ImageView>(R.id.core_iv_icon).setImageResource(drawableRes)
  }

  override fun setDescription(@StringRes description: Int) {
    findViewById<TextView>(R.id.core_iv_desc).setText(description)
  }

  fun setDescription(description: CharSequence) {
    findViewById<TextView>(R.id.core_iv_desc).text = description
  }
}
