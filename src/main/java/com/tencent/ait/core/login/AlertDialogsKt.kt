/*
 * Builds and shows alert dialogs from a Fragment's Activity for permission requests and denial
 * confirmations. The message-id overloads resolve text through the application context and then
 * delegate to the string overloads, which build the dialog. The permission dialog sends its result
 * to the PermissionRequest. The confirm dialog either runs the caller's action or opens permission
 * settings.
 */
package com.tencent.ait.core.login

import android.content.DialogInterface
import android.support.v4.app.Fragment
import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.core.R
import com.tencent.ait.core.openPermissionSettings
import org.jetbrains.anko.alert
import permissions.dispatcher.PermissionRequest

fun Fragment.showRequestDialog(
        messageId: Int,
        request: PermissionRequest
): DialogInterface = showRequestDialog(msg = getApplicationContext().getString(messageId), request = request)

fun Fragment.showRequestDialog(
        msg: String,
        request: PermissionRequest
): DialogInterface = requireActivity().alert {
    message = msg
    // Continue lets the permission request go on, and Deny cancels it, so each button settles the
    // request.
    positiveButton(R.string.core_continue) { request.proceed() }
    negativeButton(R.string.core_deny) { request.cancel() }
}.show()

fun Fragment.showConfirmDialog(
        messageId: Int,
        onConfirm: (() -> Unit)? = null
): DialogInterface = showConfirmDialog(msg = getApplicationContext().getString(messageId), onConfirm = onConfirm)

fun Fragment.showConfirmDialog(
        msg: String = getApplicationContext().getString(R.string.core_permission_has_been_denied_rational_message),
        onConfirm: (() -> Unit)? = null
): DialogInterface = requireActivity().alert {
    message = msg
    // invoke() returns Unit, which is never null, so openPermissionSettings runs only when
    // onConfirm is null.
    positiveButton(R.string.core_confirm) { onConfirm?.invoke() ?: openPermissionSettings() }
    // Cancel only dismisses the dialog.
    negativeButton(R.string.core_cancel, NoOpDialogListener)
}.show()
