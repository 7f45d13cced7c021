// The search screen's result pages: composite, car series, topics, articles.
package com.tencent.ait.search.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.search.R
import com.tencent.ait.search.SearchResultArticlesFragment
import com.tencent.ait.search.SearchResultCarsFragment
import com.tencent.ait.search.SearchResultCompositeFragment
import com.tencent.ait.search.SearchResultTopicsFragment
import org.jetbrains.anko.bundleOf

/**
 * Serves the four result pages to the pager and reads their titles from string resources through
 * the application context.
 */
class SearchAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Title ids in the same order as pages. Both must keep four entries in step, because
     * getPageTitle indexes titles by the page position.
     */
    private val titles = intArrayOf(R.string.search_tab_composite, R.string.search_tab_cars, R.string.search_tab_topics, R.string.search_tab_articles)

    /**
     * The page at each position; a page the manager restored after recreation takes the place of
     * the new one once the pager instantiates it.
     */
    val pages: MutableList<Fragment> = mutableListOf(
            SearchResultCompositeFragment().apply { arguments = bundleOf("page_name" to "composite") },
            SearchResultCarsFragment().apply { arguments = bundleOf("page_name" to "car") },
            SearchResultTopicsFragment().apply { arguments = bundleOf("page_name" to "topic") },
            SearchResultArticlesFragment().apply { arguments = bundleOf("page_name" to "content") })

    override fun getItem(position: Int): Fragment = pages[position]

    /**
     * The count comes from pages, so a new page also needs a title here and a tab name in
     * SearchTracker.
     */
    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = getApplicationContext().getString(titles[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // FragmentPagerAdapter may hand back a fragment the manager restored without calling
        // getItem. The slot is overwritten so that code reaching a page through pages talks to the
        // fragment that is actually shown.
        return super.instantiateItem(container, position).also { pages[position] = it as Fragment }
    }
}
