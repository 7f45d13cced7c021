/*
 * Lists the car models of one series, with a year filter and links to series and web pages. The
 * fragment's arguments are handed to the presenter when it is created. The presenter's modelStore
 * is the adapter, and year choices pass through to presenter.selectYear. The dropdown contract
 * comes from the parent fragment if it implements DropDownListener, and is null otherwise.
 */
package com.tencent.ait.car

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenHeight
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.ScreenUtils as StatusBarUtils
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.car.contract.DropDownListener
import com.tencent.ait.car.contract.YearFilterContract
import com.tencent.ait.car.data.CarModel
import com.tencent.ait.car.presenter.CarSeriesCarListPresenter
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.app.openWebPage
import com.tencent.ait.navigation.openCarSeries
import com.tonicartos.superslim.LayoutManager
import nucleus5.factory.PresenterFactory

/**
 * 车系车型列表
 */
class CarSeriesCarListFragment : TrackFragment<CarSeriesCarListPresenter>(), YearFilterContract {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 将 arguments 交给 Presenter
        setPresenterFactory(object : PresenterFactory<CarSeriesCarListPresenter> {
            override fun createPresenter(): CarSeriesCarListPresenter {
                // The fragment must be created with arguments; if they are missing, the !! throws
                // NullPointerException as soon as the presenter is built.
                return CarSeriesCarListPresenter(arguments!!)
            }
        })
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.car_fragment_car_series_articles, container, false)

        view.findViewById<IRecyclerView>(R.id.car_rv).run {
            setLayoutManager(LayoutManager(context))

            presenter.modelStore.setItemClickListener(::onItemClick)
            presenter.modelStore.setChildClickListener(::onClick)

            // The placeholder is sized before the adapter is set, so loading, empty and error
            // states all use the computed height.
            adjustHolderView(this)

            setIAdapter(presenter.modelStore)

            // Retry on the error view re-runs presenter.refresh. The empty view says there are no
            // cars, with its own icon.
            errorView.setRetryListener {
                presenter.refresh(this@CarSeriesCarListFragment)
            }
            emptyView.setDescription(R.string.car_no_car)
            emptyView.setIcon(R.drawable.car_ic_no_car)

            // Load-more is disabled, so the list holds only what refresh or selectYear supplies.
            setLoadMoreEnabled(false)
            setLoading()
        }

        return view
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)

        // 只有 savedInstanceState 为空的时候, 才调用 Presenter 方法
        if (savedInstanceState == null) {
            presenter.refresh(this)
        }
    }

    /**
     * The placeholder height is the screen height minus the status bar, minus actionBarSize, minus
     * 380dp, at full width. For example, 1920 − 60 − 168 − 1140 (380dp at 3x density) gives 552
     * px.
     */
    private fun adjustHolderView(r: IRecyclerView) {
        r.setPlaceHolderSize(
                // - height of status bar
                // - height of actionBar
                // - 380dp
                ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight() - StatusBarUtils.getStatusBarHeight(getApplicationContext()) -
                getApplicationContext().resources.getDimensionPixelSize(R.dimen.actionBarSize) - DensityUtils.dpToPx(380)
        )
    }

    override val recyclerView: IRecyclerView get() {
        return requireView().findViewById(R.id.car_rv)
    }

    override val dropDownContract: DropDownListener? get() {
        return parentFragment as? DropDownListener
    }

    override fun onYearChecked(year: Int) {
        presenter.selectYear(year)
    }

    private fun onItemClick(v: View, data: Any, position: Int) {
        val carModel = data as? CarModel ?: return

        // Only models flagged isCarSeries open a series page and are tracked; other rows ignore
        // whole-row clicks.
        if (!carModel.isCarSeries) return

        openCarSeries(carModel.id, carModel.name)

        // 点击同款车
        trackSameCarClick(presenter.seriesId, carModel.id)
    }

    private fun onClick(v: View, data: Any, position: Int) {
        val carModel = data as? CarModel ?: return

        // Child clicks are told apart by view id. The config text opens configLink and the
        // ask-price text opens enquiryLink, each with its own page title and tracking call. Any
        // other id does nothing.
        when (v.id) {
            R.id.car_text_config -> {
                openWebPage(carModel.configLink, getString(R.string.car_configs))

                // 点击查看详细配置参数
                trackCarListParameterClick(presenter.seriesId)
            }
            R.id.car_text_ask_price -> {
                openWebPage(carModel.enquiryLink, getString(R.string.car_ask_price))

                // 点击询最低价
                trackCarListInquireClick()
            }
        }
    }
}
