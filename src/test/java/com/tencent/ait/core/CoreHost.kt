package com.tencent.ait.core

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import com.tencent.ait.core.app.FragmentContainerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts screens of the core as the app does and waits for their background work. */
object CoreHost {
    /** Opens [name] (a route path or a class name) in the fragment container, as startContainerFragment does. */
    fun open(name: String, args: Bundle = Bundle()): FragmentContainerActivity<*> {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity::class.java)
            .putExtras(args).putExtra("fragment_name", name)
        return Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
    }

    fun FragmentContainerActivity<*>.fragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.core_fragment_container)

    /** Idles the main looper until [done] holds, at most about 5 s (RxJava io threads answer meanwhile). */
    fun waitUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The view that the screen's bar shows for menu item [id] (android.R.id.home: the up arrow), as the user taps it. */
    fun FragmentContainerActivity<*>.barView(id: Int): android.view.View {
        val bar = toolBar!!
        val children = (0 until bar.childCount).map { bar.getChildAt(it) }
        if (id == android.R.id.home) return children.filterIsInstance<android.widget.ImageButton>().single { it.drawable === bar.navigationIcon }
        val menu = children.filterIsInstance<android.support.v7.widget.ActionMenuView>().single()
        return (0 until menu.childCount).map { menu.getChildAt(it) }.single { (it as? android.support.v7.view.menu.MenuView.ItemView)?.itemData?.itemId == id }
    }

    /** Clicks are debounced app-wide for 500 ms: wait that out before a click. */
    fun debouncedClick(view: android.view.View) {
        Thread.sleep(550)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
