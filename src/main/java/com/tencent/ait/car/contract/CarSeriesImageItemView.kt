// View of one series picture page: the zoomable picture and the error view shown when it fails to load.
package com.tencent.ait.car.contract

import android.view.View
import com.github.chrisbanes.photoview.PhotoView

interface CarSeriesImageItemView {

    fun getImageView(): PhotoView

    fun getErrorView(): View
}
