/*
 * Callback fired when the user picks an article channel.
 */
package com.tencent.ait.car.contract

import com.tencent.ait.car.data.CarArticleChannel

interface ChannelCheckedListener {

    fun onChannelChecked(channel: CarArticleChannel)

}
