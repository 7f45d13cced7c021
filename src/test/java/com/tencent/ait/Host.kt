package com.tencent.ait

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * Does the host's part under Robolectric: runs the backend stand-in that the app is pointed at,
 * starts the activities the app asks for, and lets time pass.
 */
object Host {
    val backend: BackendServer by lazy { BackendServer.start() }

    /** Points the app at the backend stand-in; call before the application is created. */
    fun useBackend() {
        System.setProperty("ait.api.url", backend.url())
    }

    /** Lets [millis] pass on the main looper, then starts each activity the app asked for; returns the last. */
    fun advance(app: Application, millis: Long, current: Activity? = null): Activity? {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
        var top = current
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return top
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            top = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** The texts of the text views that are shown, in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws [view] into a PNG file. */
    fun savePng(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
