// Presenter of one series picture page: loads the picture given in the arguments ("image", a CarSeriesImage)
// and passes taps on it to the hosting fragment.
package com.tencent.ait.car.presenter

import android.graphics.drawable.Drawable
import android.os.Bundle
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calradex.arch.image.GlideApp
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.tencent.ait.car.contract.CarSeriesImageCallback
import com.tencent.ait.car.contract.CarSeriesImageItemView
import com.tencent.ait.car.data.CarSeriesImage
import com.tencent.ait.core.glide.placeholder2

class CarSeriesImageItemPresenter(args: Bundle) : BundledPresenter<CarSeriesImageItemView>() {

    /**
     * The arguments must hold a parcelable under "image"; if it is absent, the !! throws while the
     * presenter is being constructed.
     */
    private val image: CarSeriesImage = args.getParcelable("image")!!

    fun load(v: CarSeriesImageItemView) {
        // The error view is hidden before every load, so a retry starts clean; only onLoadFailed
        // shows it again.
        v.getErrorView().gone()
        GlideApp.with(v.getImageView())
                .load(image.image)
                .placeholder2()
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide carry on with its normal failure handling on the
                    // target after the error view is shown.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        v.getErrorView().show()
                        return false
                    }

                    // Returning false lets Glide put the loaded drawable into the ImageView as
                    // usual.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean = false
                })
                .into(v.getImageView())
    }

    /**
     * Both click handlers pass this presenter's own image to the callback, not anything taken from
     * the view.
     */
    fun onImageClick(callback: CarSeriesImageCallback) {
        callback.onImageClick(image)
    }

    fun onImageLongClick(callback: CarSeriesImageCallback) {
        callback.onImageLongClick(image)
    }
}
