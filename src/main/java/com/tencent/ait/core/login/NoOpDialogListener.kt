/*
 * Click handler that does nothing, for buttons that only dismiss.
 */
package com.tencent.ait.core.login

import android.content.DialogInterface

internal object NoOpDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }

}
