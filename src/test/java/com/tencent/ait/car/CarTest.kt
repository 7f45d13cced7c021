package com.tencent.ait.car

import android.support.v4.app.Fragment
import android.view.View
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.Host
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.car.data.CarBrandsGroup
import com.tencent.ait.car.data.CarSubBrand
import com.tencent.ait.car.data.CarSubBrandSeries
import com.tencent.ait.core.CoreHost.debouncedClick
import com.tencent.ait.core.CoreHost.fragment
import com.tencent.ait.core.CoreHost.open
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.app.FragmentContainerActivity
import com.tencent.ait.core.widget.DrawerLayout
import com.tencent.ait.core.widget.LetterNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 22-24: the car tab, the series page and the subscription screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CarTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    private fun Fragment.list(id: Int): IRecyclerView = view!!.findViewById(id)

    private fun IRecyclerView.rows(): List<Any> = (iAdapter as com.calradex.arch.view.recyclerview.BaseClickAdapter<*, *>)
        .let { a -> (0 until a.itemCount).map { a.getItem(it)!! } }

    /** Clicks the row showing [item] (laid out by the list's layout manager). */
    private fun IRecyclerView.click(item: Any) {
        val position = rows().indexOf(item)
        scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        debouncedClick(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun brandsTabListsBrandsAndOpensTheSubBrandsOfABrand() {
        val activity = open(CarBrandsFragment::class.java.name)
        val brands = activity.fragment() as CarBrandsFragment
        val list = brands.list(R.id.car_recyclerview)
        assertTrue(waitUntil { list.isNormal && list.rows().isNotEmpty() })
        val rows = list.rows()
        // Hot brands first, then one section per letter.
        assertEquals("热门品牌", (rows[0] as CarBrandsGroup).pinnedText)
        assertEquals(listOf("奥迪", "比亚迪"), rows.drop(1).takeWhile { it is CarBrand }.map { (it as CarBrand).name })
        assertEquals(listOf("A", "B"), rows.filterIsInstance<CarBrandsGroup>().drop(1).map { it.letter })
        val index = brands.view!!.findViewById<LetterNavigationView>(R.id.car_letter_navigation_view)
        assertEquals(View.VISIBLE, index.visibility)

        list.click(rows.last { it is CarBrand && it.name == "宝马" })
        assertTrue(brands.view!!.findViewById<DrawerLayout>(R.id.car_dl).isExpanded())
        val subBrands = brands.childFragmentManager.findFragmentById(R.id.car_fragment_container) as CarSubBrandsFragment
        assertTrue(waitUntil { subBrands.recyclerView.isNormal })
        val subRows = subBrands.recyclerView.rows()
        assertEquals("华晨宝马", (subRows[0] as CarSubBrand).name)
        assertEquals("宝马X1", (subRows[1] as CarSubBrandSeries).name)

        subBrands.recyclerView.click(subRows[1])
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FragmentContainerActivity::class.java.name, next.component!!.className)
        assertEquals("/car/series", next.getStringExtra("fragment_name"))
        assertEquals(301L, next.getLongExtra("id", 0))
    }
}
