// Stands in for the Kotlin Android Extensions accessors of layout flow_fragment_cared.
package kotlinx.android.synthetic.main.flow_fragment_cared

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.TextView
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.ait.flow.R

/**
 * Unlike Kotlin synthetics, lookups aren't cached and a null fragment view throws.
 */
val Fragment.flow_rv: IRecyclerView get() = view!!.findViewById(R.id.flow_rv)
val Fragment.flow_srl: SmartRefreshLayout get() = view!!.findViewById(R.id.flow_srl)
val Fragment.flow_btn_login: Button get() = view!!.findViewById(R.id.flow_btn_login)
val Fragment.flow_tv_new_count: TextView get() = view!!.findViewById(R.id.flow_tv_new_count)
