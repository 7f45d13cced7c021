// Stands in for the Kotlin Android Extensions accessors of layout flow_fragment_detail.
package kotlinx.android.synthetic.main.flow_fragment_detail

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.tencent.ait.core.view.EmptyView
import com.tencent.ait.core.view.ErrorView
import com.tencent.ait.core.view.LoadingView
import com.tencent.ait.flow.R

/**
 * Unlike the Kotlin Android Extensions accessors, each read here searches the view tree again
 * instead of using the fragment's view cache, and a read before the fragment has a view throws at
 * view!! instead of giving null.
 */
val Fragment.flow_abl: AppBarLayout get() = view!!.findViewById(R.id.flow_abl)
val Fragment.flow_ctl: CollapsingToolbarLayout get() = view!!.findViewById(R.id.flow_ctl)
val Fragment.flow_iv: ImageView get() = view!!.findViewById(R.id.flow_iv)
val Fragment.flow_tv_title: TextView get() = view!!.findViewById(R.id.flow_tv_title)
val Fragment.flow_tv_summary: TextView get() = view!!.findViewById(R.id.flow_tv_summary)
val Fragment.flow_rl_info: LinearLayout get() = view!!.findViewById(R.id.flow_rl_info)
val Fragment.flow_tv_read_number: TextView get() = view!!.findViewById(R.id.flow_tv_read_number)
val Fragment.flow_text_notification: TextView get() = view!!.findViewById(R.id.flow_text_notification)
val Fragment.flow_image_notification: ImageView get() = view!!.findViewById(R.id.flow_image_notification)
val Fragment.flow_fl_follow: FrameLayout get() = view!!.findViewById(R.id.flow_fl_follow)
val Fragment.flow_tv_follow: TextView get() = view!!.findViewById(R.id.flow_tv_follow)
val Fragment.flow_pb_follow: ProgressBar get() = view!!.findViewById(R.id.flow_pb_follow)
val Fragment.flow_rl_ads: LinearLayout get() = view!!.findViewById(R.id.flow_rl_ads)
val Fragment.flow_ll_ads_container: LinearLayout get() = view!!.findViewById(R.id.flow_ll_ads_container)
val Fragment.tool_bar: Toolbar get() = view!!.findViewById(R.id.tool_bar)
val Fragment.flow_tool_bar_title: TextView get() = view!!.findViewById(R.id.flow_tool_bar_title)
val Fragment.flow_iv_share: ImageView get() = view!!.findViewById(R.id.flow_iv_share)
val Fragment.flow_fl_follow_tb: FrameLayout get() = view!!.findViewById(R.id.flow_fl_follow_tb)
val Fragment.flow_tv_follow_tb: TextView get() = view!!.findViewById(R.id.flow_tv_follow_tb)
val Fragment.flow_pb_follow_tb: ProgressBar get() = view!!.findViewById(R.id.flow_pb_follow_tb)
val Fragment.flow_ll_vp: LinearLayout get() = view!!.findViewById(R.id.flow_ll_vp)
val Fragment.flow_stl: SlidingTabLayout get() = view!!.findViewById(R.id.flow_stl)
val Fragment.flow_vp: ViewPager get() = view!!.findViewById(R.id.flow_vp)
val Fragment.flow_loading_view: LoadingView get() = view!!.findViewById(R.id.flow_loading_view)
val Fragment.flow_error_view: ErrorView get() = view!!.findViewById(R.id.flow_error_view)
val Fragment.flow_empty_view: EmptyView get() = view!!.findViewById(R.id.flow_empty_view)
