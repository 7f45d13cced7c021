// Stands in for the Kotlin Android Extensions accessors of layout flow_fragment_flow.
package kotlinx.android.synthetic.main.flow_fragment_flow

import android.support.v4.app.Fragment
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.ait.flow.R

val Fragment.flow_recyclerview: IRecyclerView get() = view!!.findViewById(R.id.flow_recyclerview)
val Fragment.flow_srl: SmartRefreshLayout get() = view!!.findViewById(R.id.flow_srl)
