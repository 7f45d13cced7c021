/*
 * Shows the car brand list in a sectioned recycler view with a letter index bar, and opens a
 * drawer holding one brand's series list when a brand is tapped. The presenter owns the adapter
 * (itemStore) and the loading calls, and the view sends that adapter's clicks back to this
 * fragment. Tapping a brand either creates the child CarSubBrandsFragment for that brand id or
 * tells the existing child to switch brand, and then expands the drawer. Back and refresh events
 * check the drawer first, so an open drawer is closed or refreshed before the brand list itself is
 * touched.
 */
package com.tencent.ait.car

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaeger.library.StatusBarUtil
import com.calradex.arch.app.ArchActivity
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.ScreenUtils as StatusBarUtils
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.car.contract.BrandListView
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.car.data.CarSeriesTrace
import com.tencent.ait.car.data.CarSeriesTraceGroup
import com.tencent.ait.car.presenter.CarSelectorPresenter
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.core.widget.DrawerLayout
import com.tencent.ait.core.widget.LetterNavigationView
import com.tencent.ait.navigation.openCarSeries
import com.tonicartos.superslim.LayoutManager
import nucleus5.factory.PresenterFactory
import nucleus5.presenter.Presenter
import org.jetbrains.anko.bundleOf

/**
 * 汽车首页
 */
class CarBrandsFragment : TrackFragment<CarSelectorPresenter>(), BrandListView,
        RefreshListener, LetterNavigationView.OnItemSelectedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is first read in onBindView, so the factory has to be set before that.
        // FACTORY is one shared instance, and each createPresenter call returns a new
        // CarSelectorPresenter.
        setPresenterFactory(BrandsPresenterFactory.FACTORY)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        val view = inflater.inflate(R.layout.car_fragment_car_brands, container, false)
        // 设置fake-status-view高度
        view.findViewById<View>(R.id.v_fake_status_bar)?.run {
            // The layoutParams are reassigned rather than only having their height changed, so the
            // view re-lays out with a height equal to the real status bar. The activity makes that
            // bar transparent in onSupportVisible.
            layoutParams = layoutParams.apply {
                height = StatusBarUtils.getStatusBarHeight(getApplicationContext())
            }
        }

        view.findViewById<IRecyclerView>(R.id.car_recyclerview).let { irv ->
            irv.setLayoutManager(LayoutManager(irv.context))

            // The listeners are attached before the store becomes the adapter. Whole-row clicks go
            // to onAdapterItemClick (brands), and child-view clicks go to onAdapterClick (series
            // entries).
            presenter.itemStore.setItemClickListener(::onAdapterItemClick)
            presenter.itemStore.setChildClickListener(::onAdapterClick)

            irv.setIAdapter(presenter.itemStore)

            // The list shows the loading state until presenter.loadBrands runs in onLazyInit.
            // Retry shows the loading state again and calls reloadBrands rather than loadBrands.
            irv.setLoading()
            irv.setRetryListener {
                getRecyclerView().setLoading()
                presenter.reloadBrands(this)
            }
        }

        view.findViewById<LetterNavigationView>(R.id.car_letter_navigation_view).run {
            setOnItemSelected(this@CarBrandsFragment)
        }

        return view
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)


        setNavigateUpEnable(false)
        presenter.loadBrands(this)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        (activity as? ArchActivity<*>)?.run {
            // The hard cast needs a Toolbar with id tool_bar in the layout. Each time the fragment
            // becomes visible, it installs that toolbar as the action bar, turns off up navigation
            // and resets the title.
            replaceActionBar(view?.findViewById<View>(R.id.tool_bar) as Toolbar)
            navigateUpEnable = false
            setTitle(R.string.car_module_name)
            StatusBarUtil.setTransparentForImageView(this, null)
        }
    }

    override fun onBackPressedSupport(): Boolean {
        return when {
            // While the drawer is expanded, back only collapses it and consumes the event by
            // returning true. Default back handling runs only when the drawer is collapsed.
            requireView().findViewById<DrawerLayout>(R.id.car_dl).isExpanded() -> {
                requireView().findViewById<DrawerLayout>(R.id.car_dl).setExpanded(false)
                true
            }
            else -> super.onBackPressedSupport()
        }
    }

    /**
     * Checks run in order. An expanded drawer hands the refresh to the child, if it is a
     * CarSubBrandsFragment. Otherwise a list that can still scroll up is moved to the top. Only a
     * list already at the top and not refreshing is reloaded, so a second tap during a reload does
     * nothing.
     */
    override fun onRefresh() {
        when {
            // 展开, 则委托给 子页面 刷新
            requireView().findViewById<DrawerLayout>(R.id.car_dl).isExpanded() -> {
                (fragment as? RefreshListener)?.onRefresh()
            }
            getRecyclerView().canScrollToTop() -> getRecyclerView().moveToPosition(0)
            !getRecyclerView().isRefreshing() -> presenter.reloadBrands(this)
        }
    }

    fun onRelease() {

    }

    /**
     * 获取 副页面
     */
    private val fragment: CarSubBrandsFragment?
        get() = childFragmentManager.findFragmentById(R.id.car_fragment_container) as? CarSubBrandsFragment

    override fun getRecyclerView(): IRecyclerView {
        return requireView().findViewById<IRecyclerView>(R.id.car_recyclerview)
    }

    override fun getLetterNavigationView(): LetterNavigationView {
        return requireView().findViewById(R.id.car_letter_navigation_view)
    }

    /**
     * Index 0 always jumps to the top. Any other entry carries its target adapter position in
     * positionValue, which is parsed from its string form; for example, positionValue 12 gives
     * moveToPosition(12). A value that is not numeric text throws NumberFormatException.
     */
    override fun onSelected(position: Int, positionItem: Any?, positionValue: Any?, floatingView: View) {
        when {
            position == 0 -> getRecyclerView().moveToPosition(0)
            else -> getRecyclerView().moveToPosition(positionValue.toString().toInt())
        }

    }

    /**
     * Using replace keeps at most one child in the container. The brand id goes into the arguments
     * as "brand_id", and the child hands those arguments to its presenter in onCreate.
     */
    private fun addFragment(id: Long) {
        childFragmentManager.beginTransaction().run {
            replace(R.id.car_fragment_container, CarSubBrandsFragment().apply {
                arguments = bundleOf("brand_id" to id)
            }).commit()
        }
    }

    private fun onAdapterItemClick(view: View, data: Any, position: Int) {
        (data as? CarBrand)?.let { carBrand ->
            if (fragment == null) {
                // Only the first tapped brand creates a child. Later taps reuse it through set(),
                // so the drawer keeps one fragment and only its brand changes.
                addFragment(carBrand.id)
            } else {
                fragment?.set(carBrand.id)
            }
            requireView().findViewById<DrawerLayout>(R.id.car_dl).setExpanded(true)

            // isPinnedAt(position) tells the tracking call whether the tapped brand sat in the
            // pinned section.
            carBrand.trackBrandClick(presenter.isPinnedAt(position))
        }
    }

    private fun onAdapterClick(view: View, data: Any, position: Int) {
        when {
            view.id == R.id.car_tv_car_series -> {
                // The tapped view's tag is the index of the series within its group. The hard
                // casts throw ClassCastException unless data is a CarSeriesTraceGroup whose entry
                // at that index is a CarSeriesTrace.
                val subPosition = view.tag as Int

                data as CarSeriesTraceGroup
                val carSeries = data.data[subPosition] as CarSeriesTrace
                openCarSeries(carSeries.id, carSeries.name)

                // 点击车系
                carSeries.trackSerialClick()
            }
        }
    }

    /**
     * This factory holds no state. FACTORY is cast once to the concrete factory type, and every
     * createPresenter call returns a fresh presenter.
     */
    private class BrandsPresenterFactory<P : Presenter<Any>> : PresenterFactory<CarSelectorPresenter> {
        override fun createPresenter(): CarSelectorPresenter {
            return CarSelectorPresenter()
        }

        companion object {
            @Suppress("UNCHECKED_CAST")
            val FACTORY: PresenterFactory<CarSelectorPresenter> = BrandsPresenterFactory<Presenter<Any>>() as PresenterFactory<CarSelectorPresenter>
        }

    }
}
