// Stands in for the Kotlin Android Extensions accessors of layout search_fragment_search (the views SearchFragment uses).
package kotlinx.android.synthetic.main.search_fragment_search

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tencent.ait.search.R

/**
 * Activity and Fragment reads skip the synthetic view cache; Fragment reads throw without a
 * fragment view, where synthetics give null.
 */
val Activity.search_et: EditText get() = findViewById(R.id.search_et)
val Fragment.search_et: EditText get() = view!!.findViewById(R.id.search_et)
val View.search_et: EditText get() = findViewById(R.id.search_et)

val Activity.search_vp: ViewPager get() = findViewById(R.id.search_vp)
val Fragment.search_vp: ViewPager get() = view!!.findViewById(R.id.search_vp)
val View.search_vp: ViewPager get() = findViewById(R.id.search_vp)

val Activity.search_btn_cancel: TextView get() = findViewById(R.id.search_btn_cancel)
val Fragment.search_btn_cancel: TextView get() = view!!.findViewById(R.id.search_btn_cancel)
val View.search_btn_cancel: TextView get() = findViewById(R.id.search_btn_cancel)

val Activity.search_iv_clear: ImageView get() = findViewById(R.id.search_iv_clear)
val Fragment.search_iv_clear: ImageView get() = view!!.findViewById(R.id.search_iv_clear)
val View.search_iv_clear: ImageView get() = findViewById(R.id.search_iv_clear)
