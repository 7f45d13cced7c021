// Taps on a series picture page, passed up to the fragment hosting the pages.
package com.tencent.ait.car.contract

import com.tencent.ait.car.data.CarSeriesImage

interface CarSeriesImageCallback {

    fun onImageClick(image: CarSeriesImage)

    fun onImageLongClick(image: CarSeriesImage)
}
