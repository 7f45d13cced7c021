package com.tencent.ait

import android.content.Intent
import android.net.Uri
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): creates App from the manifest, launches the launcher activity,
 * or with -Dlink=<uri> opens the link through RouteActivity, lets the welcome delay pass, then
 * prints the texts of the screen that shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val link = System.getProperty("link")
        val first = if (link.isNullOrEmpty()) {
            Robolectric.buildActivity(WelcomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        } else {
            Robolectric.buildActivity(RouteActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }.setup().get()
        val shown = Host.advance(app, 2000, Host.advance(app, 3500, first))!!
        val decor = shown.window.decorView
        println("Screen: ${shown.javaClass.name}")
        Host.visibleTexts(decor).forEach { println("  $it") }
        try {
            Host.savePng(decor, File("target/screen.png"))
            println("Saved target/screen.png")
        } catch (e: Throwable) {
            println("No PNG: $e")
        }
    }
}
