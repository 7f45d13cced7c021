/*
 * Supplies the fragments and titles for the car series tab pager, giving each fragment the same
 * args Bundle. The page count and titles come from a string array resource, and setTitle
 * overwrites an entry of that array in place. getItem checks ARTICLE_TAB first and then
 * selectedTab, which has a private setter that no member assigns, so it stays 0. Position 0
 * therefore gives the car list, position 1 gives the articles, and any other position throws
 * IllegalArgumentException.
 */
package com.tencent.ait.car.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.calradex.arch.app.BaseFragmentPagerAdapter
import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.car.R as CarResources
import com.tencent.ait.car.CarSeriesArticleFragment
import com.tencent.ait.car.CarSeriesCarListFragment

class CarSeriesPagerAdapter constructor(fm: FragmentManager, private val args: Bundle) : BaseFragmentPagerAdapter(fm) {

    private val ARTICLE_TAB = 1
    private val CAR_LIST_TAB = 2

    private val titles: Array<String> = getApplicationContext().resources.getStringArray(CarResources.array.car_series_channels)

    var selectedTab = 0
        private set

    val POSITION_ARTICLES: Int
        get() = ARTICLE_TAB

    /**
     * Equals selectedTab, which is 0 here.
     */
    val POSITION_CAR_LIST: Int get() = selectedTab

    override fun getItem(position: Int): Fragment {
        val item: Fragment
        when (position) {
            ARTICLE_TAB -> {
                val fragment = CarSeriesArticleFragment()
                fragment.arguments = args
                item = fragment
            }
            // This branch is checked after ARTICLE_TAB, so if selectedTab were 1 the article
            // branch would win.
            selectedTab -> {
                val fragment = CarSeriesCarListFragment()
                fragment.arguments = args
                item = fragment
            }
            else -> {
                throw IllegalArgumentException("暂不支持的类型：" + position)
            }
        }
        return item
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    fun setTitle(i: Int, title: String) {
        // i must be a valid index of the resource array, or an ArrayIndexOutOfBoundsException is
        // thrown.
        titles[i] = title
    }
}
