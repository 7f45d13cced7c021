/*
 * Shows one car-series image in a PhotoView, with an error view whose retry reloads it. The
 * presenter is built from the fragment arguments and works on the views returned by getImageView
 * and getErrorView. Clicks and long clicks on the image go to the presenter together with the
 * parent fragment, but only when that parent implements CarSeriesImageCallback.
 */
package com.tencent.ait.car

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calradex.arch.view.recyclerview.IErrorView
import com.github.chrisbanes.photoview.PhotoView
import com.tencent.ait.car.contract.CarSeriesImageCallback
import com.tencent.ait.car.contract.CarSeriesImageItemView
import com.tencent.ait.car.presenter.CarSeriesImageItemPresenter
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.view.ErrorView

import nucleus5.factory.PresenterFactory

/**
 * 车系图片单项Fragment
 */
class CarSeriesImageItemFragment : TrackFragment<CarSeriesImageItemPresenter>(), CarSeriesImageItemView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPresenterFactory(object : PresenterFactory<CarSeriesImageItemPresenter> {
            override fun createPresenter(): CarSeriesImageItemPresenter {
                // Throws NullPointerException if the fragment was created without arguments.
                return CarSeriesImageItemPresenter(arguments!!)
            }
        })
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int? = R.layout.car_fragment_car_series_image_item

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // presenter.load is called here and again from onLazyInit.
        presenter.load(this)
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)

        // 重试逻辑
        (getErrorView() as IErrorView).setRetryListener { presenter.load(this) }

        // 加载图片
        presenter.load(this)

        // 图片单击事件
        getImageView().setOnClickListener {
            (parentFragment as? CarSeriesImageCallback)?.let { callback ->
                presenter.onImageClick(callback)
            }
        }

        // 图片长按事件
        getImageView().setOnLongClickListener {
            (parentFragment as? CarSeriesImageCallback)?.let { callback ->
                presenter.onImageLongClick(callback)
                // The long press is consumed only when the parent implements the callback.
                // Otherwise false is returned, so the event is not consumed.
                true
            } ?: false
        }
    }

    override fun getImageView(): PhotoView = requireView().findViewById<PhotoView>(R.id.car_photo_view)

    /**
     * The retry setup casts this view to IErrorView, so the ErrorView in the layout must implement
     * that interface or a ClassCastException is thrown.
     */
    override fun getErrorView(): View = requireView().findViewById<ErrorView>(R.id.car_error_view)
}
