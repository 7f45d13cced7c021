/*
 * View contract for the car selector screen. Its getters expose the header, pager, config, price,
 * name and footer widgets, and its nullable getters return optional listeners or the articles
 * contract. The remaining calls drive the loading, success, failure, denied and collapse states
 * and handle channel or year picks given as text.
 */
package com.tencent.ait.car.contract

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout

interface CarSelectorView : DropDownListener {

    fun getFullScreenContainer(): ViewGroup

    fun getHeaderView(): View

    fun getViewPager(): ViewPager

    fun getConfigLayout(): ViewGroup

    fun getImageView(): ImageView

    fun getPriceTextView(): TextView

    fun getFlexBoxLayout(): FlexboxLayout

    fun getNameTextView(): TextView

    fun getFooterView(): View

    fun getChannelCheckedListener(): ChannelCheckedListener?

    fun getYearCheckedListener(): YearCheckedListener?

    fun getConfigTextView(): TextView

    fun getCountTextView(): TextView

    fun getArticlesContract(): ArticlesContract?

    fun collapse()

    fun onSuccess()

    fun onFailure()

    fun onDenied()

    fun setLoading()

    fun onChannelChecked(text: String)

    fun onYearChecked(text: String)
}
