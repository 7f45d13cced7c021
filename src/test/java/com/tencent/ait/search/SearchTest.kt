/*
 * Drives the search screen end to end under Robolectric. Each test opens a SearchFragment inside
 * FragmentContainerActivity, types or submits keywords, then checks the keyword panel, the four
 * result pages and the intents that clicks start. Checks that depend on network answers go through
 * waitFor, which retries until its condition holds. texts turns a view tree into its visible
 * strings, and keywordList, resultList, editText and history find the views those checks read. The
 * expected names and ids come from whatever backend Host.useBackend sets up before the first test.
 */
package com.tencent.ait.search

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.tencent.ait.Host
import com.tencent.ait.core.app.FragmentContainerActivity
import com.tencent.ait.search.adapter.KeywordAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Holds the latest activity built by open; tests that call open twice replace it.
     */
    private lateinit var activity: FragmentContainerActivity<*>

    /** Opens the search screen as the app would: the container activity, by class name. */
    private fun open(hint: String? = null): SearchFragment {
        val intent = Intent(app, FragmentContainerActivity::class.java).putExtra("fragment_name", SearchFragment::class.java.name)
        // The keyword extra is added only when a hint is given, so open() leaves it absent rather
        // than empty.
        hint?.let { intent.putExtra("keyword", it) }
        // setup() takes the activity through create, start and resume, so the fragment and its
        // view exist when findFragmentById runs next.
        activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.core_fragment_container) as SearchFragment
    }

    /** Idles the main looper until [condition] holds (network answers arrive on io threads), at most 5 s. */
    private fun waitFor(condition: () -> Boolean) {
        // The condition is checked before the clock, so a condition that already holds costs no
        // waiting.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper by 20 ms and runs what falls due; the real
            // sleep then gives background threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        // Checked once more after the loop, so a timeout fails the test here instead of leaving it
        // to read stale views.
        assertTrue(condition())
    }

    /**
     * Depth-first in child order. Only each TextView's own visibility counts, so a visible
     * TextView inside a hidden parent still contributes, and an EditText's typed text is included
     * too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun keywordList(fragment: SearchFragment): RecyclerView = fragment.requireView().findViewById<ViewGroup>(R.id.search_fragment_container).getChildAt(0) as RecyclerView

    /** The rows shown by the result page at [tab]. */
    private fun resultList(fragment: SearchFragment, tab: Int): RecyclerView {
        // The tab index picks a page_name by position: 0 composite, 1 car, 2 topic, 3 content.
        // Inside waitFor, a page not added yet, or one without a view, throws rather than being
        // retried.
        val page = fragment.childFragmentManager.fragments.first { it is AbsSearchResultFragment<*, *> && it.arguments?.getString("page_name") == listOf("composite", "car", "topic", "content")[tab] }
        return page.view!!.findViewById(R.id.search_rv)
    }

    private fun editText(fragment: SearchFragment) = fragment.requireView().findViewById<EditText>(R.id.search_et)

    /** Types [text] and presses the keyboard's search key. */
    private fun search(fragment: SearchFragment, text: String) {
        editText(fragment).setText(text)
        // onEditorAction runs the editor-action listener with the search action, as the key would;
        // setText alone only changes the text.
        editText(fragment).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Runs only the main-looper work posted so far; results from the network still need
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks go through a shared 500 ms debounce, so each waits it out first. */
    private fun click(view: View) {
        // 510 ms clears the 500 ms window with 10 ms to spare, so back-to-back clicks in one test
        // are not swallowed.
        Thread.sleep(510)
        view.performClick()
        // Idling lets the click's posted work run, so a started activity is already recorded when
        // nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensByClassNameWithHistoryAndHotKeywords() {
        val fragment = open()
        val list = keywordList(fragment)
        // The hot keywords come from the stand-in: the most searched keywords, then the most read topics.
        waitFor { app.getString(R.string.search_hot) in texts(list) && texts(list).size > 1 }
        assertEquals(app.getString(R.string.search_default_text), editText(fragment).hint.toString())
        assertTrue(editText(fragment).hasFocus())
    }

    @Test
    fun typingShowsSuggestions() {
        val fragment = open()
        val list = keywordList(fragment)
        editText(fragment).setText("奥迪")
        // The first wait only needs the adapter in searching mode with some row laid out; the
        // second waits for the suggestions themselves, which can arrive later.
        waitFor { (list.adapter as KeywordAdapter).isSearching && list.childCount > 0 }
        waitFor { texts(list).containsAll(listOf("奥迪Q3", "奥迪A6L", "奥迪")) }
        // A series found for the text opens its page from its button.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "奥迪Q3" in texts(it) }
        click(row.findViewById(R.id.search_tv_action))
        // nextStartedActivity removes the intent from Robolectric's queue, so each check reads the
        // activity started by the click just before it.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("/car/series", started.getStringExtra("fragment_name"))
        // The default of 0 makes a missing id fail the check instead of matching.
        assertEquals(101L, started.getLongExtra("id", 0))
        // Clearing the text brings back the hot keywords.
        editText(fragment).setText("")
        waitFor { !(list.adapter as KeywordAdapter).isSearching && app.getString(R.string.search_hot) in texts(list) }
    }

    @Test
    fun searchingFillsTheResultTabs() {
        val fragment = open()
        search(fragment, "奥迪")
        waitFor { "奥迪Q3" in texts(resultList(fragment, 0)) }
        // While results show, the keyword panel fragment in search_fragment_container is hidden.
        assertTrue(fragment.childFragmentManager.findFragmentById(R.id.search_fragment_container)!!.isHidden)
        assertTrue(texts(resultList(fragment, 0)).containsAll(listOf("奥迪A6L", "2019款 35 TFSI 进取型", "查看奥迪Q3全部车型")))
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.search_vp)
        pager.currentItem = 1
        waitFor { texts(resultList(fragment, 1)).containsAll(listOf("奥迪Q3", "奥迪A6L")) }
        search(fragment, "续航")
        // The pager was on 1, so a new search is expected to move it back to the composite page.
        assertEquals(0, pager.currentItem)
        waitFor { texts(resultList(fragment, 0)).containsAll(listOf("新能源车续航实测", "实测三款车的冬季续航")) }
        pager.currentItem = 2
        waitFor { "新能源车续航实测" in texts(resultList(fragment, 2)) }
        pager.currentItem = 3
        waitFor { texts(resultList(fragment, 3)).containsAll(listOf("实测三款车的冬季续航", "热泵让续航多出两成")) }
        // The car page of "续航" finds nothing.
        pager.currentItem = 1
        waitFor { resultList(fragment, 1).let { it is com.calradex.arch.view.recyclerview.IRecyclerView && it.getStatus() == 3 } }
    }

    @Test
    fun blankSearchFallsBackToTheHint() {
        val withDefault = open()
        search(withDefault, "   ")
        // With neither text nor hint extra the panel stays shown, meaning no search ran.
        assertFalse(withDefault.childFragmentManager.findFragmentById(R.id.search_fragment_container)!!.isHidden)
        val fragment = open("宝马")
        assertEquals("宝马", editText(fragment).hint.toString())
        search(fragment, "  ")
        // With a hint, a blank search fills the box with the hint and searches for it.
        assertEquals("宝马", editText(fragment).text.toString())
        waitFor { "宝马X1" in texts(resultList(fragment, 0)) }
    }

    /** The history rows of the keyword panel: those with a delete button. */
    private fun history(list: RecyclerView): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.search_ic_delete)?.visibility == View.VISIBLE }.flatMap { texts(it) }

    @Test
    fun historyKeywordIsRemoved() {
        val fragment = open()
        search(fragment, "SUV")
        search(fragment, "续航")
        // Back shows the panel again, with both searches in the history, the latest first.
        assertTrue(fragment.onBackPressedSupport())
        val list = keywordList(fragment)
        // Exact equality also checks that there are no duplicates and no other history rows.
        waitFor { history(list) == listOf("续航", "SUV") }
        // The row whose only visible text is SUV, so the latest search's row is not picked by
        // mistake.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it) == listOf("SUV") }
        click(row.findViewById(R.id.search_ic_delete))
        waitFor { history(list) == listOf("续航") }
        // The history is kept on the device: a new screen shows it without SUV.
        val again = keywordList(open())
        waitFor { history(again) == listOf("续航") }
    }

    @Test
    fun resultsOpenTheirSeriesTopicOrArticle() {
        val fragment = open()
        search(fragment, "新能源")
        waitFor { "唐新能源" in texts(resultList(fragment, 0)) }
        // This RecyclerView is read again after the search for 热泵, so the test relies on the
        // composite page keeping the same list instance across searches.
        val list = resultList(fragment, 0)
        fun row(text: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        click(row("唐新能源"))
        shadowOf(app).nextStartedActivity.let {
            assertEquals("/car/series", it.getStringExtra("fragment_name"))
            assertEquals(201L, it.getLongExtra("id", 0))
        }
        click(row("新能源车续航实测"))
        shadowOf(app).nextStartedActivity.let {
            assertEquals("/flow/detail", it.getStringExtra("fragment_name"))
            assertEquals("t1", it.getStringExtra("id"))
        }
        search(fragment, "热泵")
        waitFor { "热泵让续航多出两成" in texts(resultList(fragment, 0)) }
        click((0 until list.childCount).map { list.getChildAt(it) }.first { "热泵让续航多出两成" in texts(it) })
        shadowOf(app).nextStartedActivity.let {
            assertEquals("/flow/article/detail", it.getStringExtra("fragment_name"))
            assertEquals("a3", it.getStringExtra("id"))
            // An article result carries its topic's id as parent_id, here the topic t1 opened
            // above.
            assertEquals("t1", it.getStringExtra("parent_id"))
        }
    }
}
