/*
 * Receives the channel and year options once they are loaded.
 */
package com.tencent.ait.car.contract

import com.tencent.ait.car.data.CarArticleChannel

interface DropDownListener {

    fun onChannelsLoad(channels: List<CarArticleChannel>)

    fun onYearsLoad(years: List<Int>)
}
