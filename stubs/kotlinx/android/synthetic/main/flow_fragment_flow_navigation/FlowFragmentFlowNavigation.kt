// Stands in for the Kotlin Android Extensions accessors of layout flow_fragment_flow_navigation.
package kotlinx.android.synthetic.main.flow_fragment_flow_navigation

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.tencent.ait.flow.R

/**
 * Uncached, unlike synthetics, and a missing fragment view throws.
 */
val Fragment.v_fake_status_bar: View get() = view!!.findViewById(R.id.v_fake_status_bar)
val Fragment.flow_stl: SlidingTabLayout get() = view!!.findViewById(R.id.flow_stl)
val Fragment.flow_vp: ViewPager get() = view!!.findViewById(R.id.flow_vp)
