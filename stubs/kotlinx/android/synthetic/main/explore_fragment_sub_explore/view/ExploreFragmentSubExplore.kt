// Stands in for the Kotlin Android Extensions accessors of layout explore_fragment_sub_explore (View receivers).
package kotlinx.android.synthetic.main.explore_fragment_sub_explore.view

import android.view.View
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.ait.explore.R

val View.explore_rv: IRecyclerView get() = findViewById(R.id.explore_rv)

val View.explore_srl: SmartRefreshLayout get() = findViewById(R.id.explore_srl)
