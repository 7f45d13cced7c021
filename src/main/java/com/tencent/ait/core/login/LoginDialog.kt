/*
 * Shows a login dialog with QQ and WeChat buttons. Both buttons share one SocialLoginListener,
 * which toggles the progress bar and forwards each outcome to the callbacks set on the dialog. On
 * success it stores the user in UserSession and cancels the dialog. Every cancel, whether from the
 * close button, that success path or the system, runs CancelListener, which releases the QQ
 * helper, clears the WeChat listener and logs a close event. Callbacks must be set before a login
 * finishes, because outcomes that arrive earlier find no callback to call.
 */
package com.tencent.ait.core.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.Social
import com.calradex.arch.social.SocialLoginCallback
import com.calradex.arch.social.wechat.WeChatSocial
import com.calradex.arch.social.data.User
import com.calradex.arch.social.qq.QqSocialHelper
import com.calradex.arch.utils.Logger.infoLazy
import com.calradex.arch.utils.Logger.warnLazy
import com.calradex.arch.view.IconWithLabel
import com.tencent.ait.core.R
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.user.UserSession

class LoginDialog(context: Context) : AppCompatDialog(context) {

    private var successCallback: ((Any) -> Unit)? = null
    private var failureCallback: ((String) -> Unit)? = null

    private var loadingCallback: (() -> Unit)? = null
    private var errorCallback: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_layout_login_dialog)

        window?.setBackgroundDrawable(null)
        // findViewById is nullable here, and !! throws if the layout lacks this id.
        findViewById<ImageButton>(R.id.core_login_dialog_ib_close)!!.setOnClickListener {
            cancel()
        }

        val loginListener = SocialLoginListener()

        findViewById<IconWithLabel>(R.id.core_login_dialog_iwl_qq)!!.setOnClickListener {
            // The dialog's context wraps the hosting Activity
            val baseContext = (context as ContextThemeWrapper).baseContext
            QqSocialHelper.login(baseContext as Activity, loginListener)
            trackKeyValueEvent(
                    getApplicationContext(),
                    "qqauto_login_button_click",
                    mapOf("logintype" to 2))
        }
        findViewById<IconWithLabel>(R.id.core_login_dialog_iwl_wechat)!!.setOnClickListener {
            WeChatSocial.login(loginListener)
            trackKeyValueEvent(
                    getApplicationContext(),
                    "qqauto_login_button_click",
                    mapOf("logintype" to 1))
        }
        // Any cancel path runs this listener, including the cancel() call after a successful
        // login.
        setOnCancelListener(CancelListener)
    }

    fun setSuccessCallback(callback: (Any) -> Unit) {
        successCallback = callback
    }

    fun setFailureCallback(callback: (String) -> Unit) {
        failureCallback = callback
    }

    override fun show() {
        super.show()
        // The views exist only after onCreate, which the first show triggers, so the progress bar
        // is reset after super.show().
        findViewById<ProgressBar>(R.id.core_login_dialog_proress)!!.visibility = View.INVISIBLE
    }

    private fun showLoading() {
        // While a login runs, tapping outside must not dismiss the dialog. Each outcome handler
        // below turns this back on.
        setCanceledOnTouchOutside(false)
        findViewById<ProgressBar>(R.id.core_login_dialog_proress)!!.visibility = View.VISIBLE
        loadingCallback?.invoke()
    }

    private fun onSuccess(user: Any) {
        setCanceledOnTouchOutside(true)
        findViewById<ProgressBar>(R.id.core_login_dialog_proress)!!.visibility = View.INVISIBLE
        successCallback?.invoke(user)
    }

    private fun onFailure(message: String) {
        setCanceledOnTouchOutside(true)
        findViewById<ProgressBar>(R.id.core_login_dialog_proress)!!.visibility = View.INVISIBLE
        failureCallback?.invoke(message)
    }

    private fun onError(message: String) {
        setCanceledOnTouchOutside(true)
        findViewById<ProgressBar>(R.id.core_login_dialog_proress)!!.visibility = View.INVISIBLE
        errorCallback?.invoke(message)
    }

    private inner class SocialLoginListener : SocialLoginCallback {
        override fun onStart() {
            showLoading()
        }

        override fun onSuccess(social: Social, result: User, message: String) {
            infoLazy { "message : $message , result : $result" }
            // The user is stored before the success callback runs, so the callback can already
            // read the session.
            UserSession.setUser(result)
            this@LoginDialog.onSuccess(result)
            // Cancelling here runs CancelListener, which frees the social helpers and also logs a
            // close event after the login.
            cancel()
            trackKeyValueEvent(
                    getApplicationContext(),
                    "qqauto_login_success",
                    mapOf("logintype" to 2))
        }

        override fun onFailure(message: String) {
            warnLazy { message }
            this@LoginDialog.onFailure(message)
            // The dialog stays open so the user can retry or close it.
            setCancelable(true)
            trackKeyValueEvent(
                    getApplicationContext(),
                    "qqauto_login_fail",
                    mapOf("logintype" to 2))
        }

        override fun onCancel(message: String) {
            infoLazy { message }
            // A cancelled social login goes to the error path, not the failure path.
            this@LoginDialog.onError(message)
        }

    }

    /**
     * A stateless singleton shared by all dialog instances. It only calls the static social
     * helpers and tracking.
     */
    private object CancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
            QqSocialHelper.release()
            WeChatSocial.clearListener()
            trackKeyValueEvent(getApplicationContext(), "qqauto_login_close")
        }
    }
}
