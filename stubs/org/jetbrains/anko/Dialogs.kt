// Stand-in for Anko Commons (org.jetbrains.anko): alert { } dialogs, built on android.app.AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

interface AlertBuilder<out D : DialogInterface> {
    var message: CharSequence

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun show(): D
}

class AndroidAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)
    private var text: CharSequence = ""

    /**
     * Reading message here returns the last value set, empty at first, whereas Anko's message
     * getter throws.
     */
    override var message: CharSequence
        get() = text
        set(value) {
            text = value
            builder.setMessage(value)
        }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply { init() }
