// Puts text on the system clipboard.
package com.calradex.arch.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Stateless helper; callers use it without an instance.
 */
object ClipboardUtils {
    fun copyText(context: Context, label: String?, text: String?) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // setPrimaryClip replaces the current clip, and the label and text go to ClipData
        // unchanged, nulls included.
        manager.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
