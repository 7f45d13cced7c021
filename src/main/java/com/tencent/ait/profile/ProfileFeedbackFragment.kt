/*
 * Hosts a feedback page in a WebView and lets that page pick an image from the device. When the
 * page asks for a file, the chrome client stores the WebView callback and asks for storage
 * permission. Permission results are forwarded to handlePermissionResult, and the rationale,
 * denied and never-ask methods react to the outcomes. The picked image comes back in
 * onActivityResult, which answers whichever stored callback is set. Dialogs are kept in mDialog,
 * so a new one replaces the old one, and they are cancelled together with the view.
 */
package com.tencent.ait.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.app.WebChromeClientImpl
import com.tencent.ait.core.app.WebViewFragment
import com.tencent.ait.core.login.showConfirmDialog
import com.tencent.ait.core.login.showRequestDialog
import permissions.dispatcher.PermissionRequest
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.ait.profile.R as ProfileResources

@Route(path = "/profile/feedback")
class ProfileFeedbackFragment : WebViewFragment() {
    /**
     * Used by both chooser intents; onActivityResult ignores results that carry any other code.
     */
    private val REQUEST_CODE = 100
    /**
     * Multi-file callback from onShowFileChooser; it is answered with an array of zero or one Uri.
     */
    private var mCallBack: ValueCallback<Array<Uri>>? = null
    /**
     * Single-Uri callback; it is answered with null when nothing was picked.
     */
    private var mCompatCallBack: ValueCallback<Uri>? = null
    private lateinit var mWebChromeClient: WebChromeClientImpl

    /**
     * The rationale or confirm dialog currently shown, if any.
     */
    private var mDialog: DialogInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Written into the arguments before super.onCreate runs; skipped if the fragment has no
        // arguments bundle.
        arguments?.putString("title", getApplicationContext().getString(ProfileResources.string.profile_feedback))
        super.onCreate(savedInstanceState)
        mWebChromeClient = object : WebChromeClientImpl() {
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // Returning true means this fragment must later call filePathCallback itself; a
                // null callback falls back to the default handling.
                if (filePathCallback != null) {
                    mCallBack = filePathCallback
                    requestStoragePermission(this@ProfileFeedbackFragment)
                    return true
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }

        // Compat file chooser callbacks; they are created here but never registered
        val compatChooserCallback = { uploadMsg: ValueCallback<Uri>?, acceptType: String? ->
            if (uploadMsg != null) {
                mCompatCallBack = uploadMsg
                compatOpenFileChooser()
            }
        }
        val compatChooserCallbackWithCapture = { uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String? ->
            if (uploadMsg != null) {
                mCompatCallBack = uploadMsg
                compatOpenFileChooser()
            }
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String?): Boolean {
        try {
            if (url != null && url.startsWith("weixin://"))
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)))
            else
                return false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDialog?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            // A cancelled pick or a result without an Intent gives a null uri.
            val uri = if (data == null || resultCode != Activity.RESULT_OK) {
                null
            } else {
                data.data
            }
            // Both callbacks are answered even on cancel, for example mCallBack with an empty
            // array, so the page's pending file request ends.
            if (uri == null) {
                mCallBack?.onReceiveValue(arrayOf())
                mCompatCallBack?.onReceiveValue(null)
            } else {
                mCallBack?.onReceiveValue(arrayOf(uri))
                mCompatCallBack?.onReceiveValue(uri)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        handlePermissionResult(this, requestCode, grantResults)
    }

    override fun getWebChromeClient(): WebChromeClientImpl = mWebChromeClient

    override fun load() {
        // Requires arguments holding "link". A non-empty "data" is sent as a POST body, so "a=1"
        // becomes its UTF-8 bytes; otherwise the page is loaded with GET.
        val url = arguments!!.getString("link")
        val data = arguments!!.getString("data")

        Logger.verbose("link: $url , data: $data")

        if (data != null && data.isNotEmpty()) {
            mWebView.postUrl(url, data.toByteArray())
        } else {
            mWebView.loadUrl(url)
        }
    }

    fun openFileChooser() {
        // Image-only GET_CONTENT wrapped in a titled chooser; the result returns under
        // REQUEST_CODE.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"

        val j = Intent(Intent.ACTION_CHOOSER)
        j.putExtra(Intent.EXTRA_INTENT, i)
        j.putExtra(Intent.EXTRA_TITLE, "选择图片")
        startActivityForResult(j, REQUEST_CODE)
    }

    fun compatOpenFileChooser() {
        // The same image pick, started directly without the chooser wrapper.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"

        startActivityForResult(i, REQUEST_CODE)
    }

    fun showRationaleForExternalStorage(request: PermissionRequest) {
        // Cancels the previous dialog first, so only the one held in mDialog stays open.
        mDialog?.cancel()
        mDialog = showRequestDialog(ProfileResources.string.core_read_external_storage_rationale_message, request)
    }

    fun onReadStorageDenied() {
        // An empty array ends the page's file request with no file.
        mCallBack?.onReceiveValue(arrayOf())
    }

    fun onReadStorageNeverAskAgain() {
        // Ends the file request empty, then replaces any open dialog with the denied-permission
        // notice.
        mCallBack?.onReceiveValue(arrayOf())
        mDialog?.cancel()
        mDialog = showConfirmDialog(ProfileResources.string.core_permission_has_been_denied_rational_message)
    }
}
