/*
 * Shows a web page from the "link" argument in a WebView. It switches between loading, error,
 * empty and content views as each page starts and finishes, and offers a bottom sheet for sharing,
 * copying the link and refreshing. onCreate reads the optional "share" argument. onLazyInit must
 * run before anything else that touches the WebView or the state views, because it assigns them,
 * sets up the WebView and calls load(). Subclasses can change load(), reload(),
 * getWebChromeClient() and shouldOverrideUrlLoading(). The inner client checks
 * shouldOverrideUrlLoading() before its own rules.
 */
package com.tencent.ait.core.app

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.Social
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.tencent.ait.core.R
import com.tencent.ait.core.service.IShare
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.view.EmptyView
import com.tencent.ait.core.view.ErrorView
import com.tencent.ait.core.view.LoadingView

/**
 * 用于展示网页链接的 Fragment
 */
@Route(path = "/core/web")
open class WebViewFragment : NoPresenterTrackFragment() {

    /**
     * Assigned in onLazyInit; reading any of these four before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mWebView: WebView
    protected lateinit var mLoadingView: LoadingView
    protected lateinit var mErrorView: ErrorView
    protected lateinit var mEmptyView: EmptyView

    /**
     * Null chooses the sheet layout without share items and makes share() do nothing.
     */
    protected var mShare: IShare? = null

    /**
     * Created on the first showBottomSheet call and reused after that; dismissed after each sheet
     * click and in onDestroyView.
     */
    protected var mBottomSheetFragment: BottomSheetFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is never called and the "more" item does not appear.
        setHasOptionsMenu(true)
        mShare = arguments?.getParcelable("share")
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int? {
        return R.layout.core_fragment_webview
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onLazyInit(savedInstanceState: Bundle?) {
        setNavigateUpEnable(false)
        mWebView = view!!.findViewById(R.id.core_wv)
        mLoadingView = view!!.findViewById<View>(R.id.core_loading_view) as LoadingView
        mErrorView = view!!.findViewById<View>(R.id.core_error_view) as ErrorView
        mEmptyView = view!!.findViewById<View>(R.id.core_empty_view) as EmptyView

        //为错误视图设置点击重试
        mErrorView.setRetryListener {
            // Reloads the page the WebView is on now, which can differ from the "link" argument
            // after in-page navigation.
            this@WebViewFragment.reload()
        }

        // Both buttons go to click(), which tells them apart by view id.
        bindDebounced(view!!.findViewById<ImageView>(R.id.core_iv_back), ::click)
        bindDebounced(view!!.findViewById<ImageView>(R.id.core_iv_close), ::click)



        // A missing title argument clears the title instead of leaving the layout's text.
        val title = arguments?.getString("title") ?: ""
        setTitle(title)

        val settings = mWebView.settings
        // Text zoom fixed at 100 keeps the system font scale from resizing page text; wide
        // viewport plus overview mode fits the page width to the screen.
        settings.setSupportZoom(false)
        settings.setTextZoom(100)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setDomStorageEnabled(true)
        // mixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some plain-http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.javaScriptEnabled = true

        mWebView.setWebViewClient(object : BaseWebViewClient() {

            override fun shouldOverrideUrlLoading(
                webView: WebView,
                s: String?
            ): Boolean {
                // The fragment hook runs first; if it returns true, neither the .apk rule nor the
                // base client sees the URL.
                if (this@WebViewFragment.shouldOverrideUrlLoading(webView, s)) {
                    return true
                }
                // 以 .apk 结尾的链接交给系统处理
                if(s?.endsWith(".apk") == true) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(s)
                    startActivity(intent)
                    return true
                }
                return super.shouldOverrideUrlLoading(webView, s)
            }

            // Each page start hides content and all states behind the loading view; onPageFinished
            // then shows exactly one of them.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mLoadingView.show()
                mWebView.hide()
                mErrorView.hide()
                mEmptyView.hide()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mLoadingView.hide()
                // Flags come from BaseWebViewClient; when both are set, the error view wins over
                // the empty view.
                if (isErrorPage) {
                    mErrorView.show()
                    mEmptyView.hide()
                    mWebView.hide()
                }else if(isEmptyPage){
                    mErrorView.hide()
                    mEmptyView.show()
                    mWebView.hide()
                } else {
                    mEmptyView.hide()
                    mErrorView.hide()
                    mWebView.show()
                }

                // Runs after every page because each navigation can change the back history.
                invalidateCloseBtn()
            }

            @Suppress("OverridingDeprecatedMember", "DEPRECATION")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)

                // Only records the failure. The switch to the error view happens later, through
                // isErrorPage in onPageFinished.
                trackKeyValueEvent(
                    "webview_error",
                    hashMapOf(
                        "code" to errorCode,
                        "url" to (failingUrl ?: ""),
                        "desc" to (description ?: "")
                    )
                )
            }

        })
        mWebView.setWebChromeClient(getWebChromeClient())

        load()
    }

    /**
     * Tear-down runs only while the WebView is still attached to a ViewGroup; clearing the clients
     * first stops further callbacks into this fragment's views.
     */
    override fun onDestroyView() {
        val parent = mWebView.parent
        if (parent is ViewGroup) {
            parent.removeView(mWebView)
            mWebView.setWebViewClient(null)
            mWebView.setWebChromeClient(null)
            mWebView.stopLoading()
            mWebView.removeAllViews()
            mWebView.destroy()
        }
        mBottomSheetFragment?.dismiss()

        super.onDestroyView()
    }

    /**
     * Consumes back while the WebView has history; false lets the host handle the press.
     */
    override fun onBackPressedSupport(): Boolean {
        if(mWebView.canGoBack()){
            mWebView.goBack()
            return true
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.core_menu_fragment_web_view, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item falls through to the superclass.
        if (item?.itemId == R.id.core_menu_more) {
            showBottomSheet()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both overloads write to the layout's own title TextView and need the fragment view to exist.
     */
    override fun setTitle(title: Int) {
        view!!.findViewById<TextView>(R.id.core_tv_title).setText(title)
    }

    override fun setTitle(title: String?) {
        view!!.findViewById<TextView>(R.id.core_tv_title).setText(title)
    }

    /**
     * 按照传入的参数加载数据
     */
    open fun load() {
        // Throws if the fragment was created without arguments.
        val link = arguments!!.getString("link")
        Logger.verbose("打开的链接：$link")
        mWebView.loadUrl(link)
    }

    /**
     * 重新加载当前页面
     */
    open fun reload() {
        mWebView.reload()
    }

    /**
     * 获取 [WebChromeClient] 实例
     */
    open fun getWebChromeClient(): WebChromeClient {
        // Called once, from onLazyInit.
        return WebChromeClientImpl()
    }

    /**
     * 将在内部[WebViewClient]中被调用，如果此处返回 true，则将停止后续逻辑继续执行
     */
    open fun shouldOverrideUrlLoading(
        webView: WebView,
        s: String?
    ): Boolean {
        // The default false leaves the decision to the .apk rule and the base client.
        return false
    }

    /**
     * 显示底部 Sheet 面板
     */
    protected fun showBottomSheet() {
        // The layout is chosen only when the sheet is first created; later changes to mShare keep
        // the existing layout.
        if (mBottomSheetFragment == null) {
            mBottomSheetFragment = BottomSheets.create(
                if (mShare != null) {
                    R.layout.core_layout_bottom_sheet_web_with_share
                } else {
                    R.layout.core_layout_bottom_sheet_web
                }
            )
            // The block runs with the sheet's view as receiver; each item is bound only if the
            // chosen layout contains it.
            mBottomSheetFragment!!.setBlock { val v = this
                v.findViewById<View>(R.id.core_iwl_share_to_wechat)?.let {
                    bindDebounced(it, ::bottomSheetClick)
                }
                v.findViewById<View>(R.id.core_iwl_share_to_timeline)?.let {
                    bindDebounced(it, ::bottomSheetClick)
                }
                v.findViewById<View>(R.id.core_iwl_share_to_qq)?.let {
                    bindDebounced(it, ::bottomSheetClick)
                }
                v.findViewById<View>(R.id.core_iwl_share_to_qzone)?.let {
                    bindDebounced(it, ::bottomSheetClick)
                }
                v.findViewById<View>(R.id.core_iwl_share_to_weibo)?.let {
                    bindDebounced(it, ::bottomSheetClick)
                }
                v.findViewById<View>(R.id.core_iwl_copy_link)?.let {
                    bindDebounced(it, ::bottomSheetClick)
                }
                v.findViewById<View>(R.id.core_iwl_refresh)?.let {
                    bindDebounced(it, ::bottomSheetClick)
                }
            }
        }
        // Every menu tap shows the same cached instance.
        mBottomSheetFragment?.show(childFragmentManager, "share_web")
    }

    /**
     * Back walks WebView history first and finishes the activity only when none is left; close
     * always finishes.
     */
    private fun click(v: View) {
        when (v.id) {
            R.id.core_iv_back -> {
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    activity?.finish()
                }
            }
            R.id.core_iv_close -> {
                activity?.finish()
            }
        }
    }

    /**
     * Refresh calls load(), which returns to the original link argument, unlike the error view's
     * retry.
     */
    private fun bottomSheetClick(v: View) {
        when (v.id) {
            //微信聊天界面分享
            R.id.core_iwl_share_to_wechat -> {
                share(Social.WECHAT)
            }
            //微信朋友圈分享
            R.id.core_iwl_share_to_timeline -> {
                share(Social.TIMELINE)
            }

            //QQ聊天界面分享
            R.id.core_iwl_share_to_qq -> {
                share(Social.QQ)
            }
            //QQ空间分享
            R.id.core_iwl_share_to_qzone -> {
                share(Social.QZONE)
            }

            //微博
            R.id.core_iwl_share_to_weibo -> {
                share(Social.WEIBO)
            }

            //拷贝链接
            R.id.core_iwl_copy_link -> {
                copyLink()
            }
            //刷新
            R.id.core_iwl_refresh -> {
                load()
            }
        }

        // Dismissed after any click, including ids no branch matches.
        mBottomSheetFragment?.dismiss()
    }

    /**
     * gone() rather than hide() lets the title take the button's space when there is no history.
     */
    private fun invalidateCloseBtn() {
        if (mWebView.canGoBack()) {
            view!!.findViewById<ImageView>(R.id.core_iv_close).show()
        } else {
            view!!.findViewById<ImageView>(R.id.core_iv_close).gone()
        }
    }

    private fun share(social: Social) {
        mShare?.share(this, social)
    }

    /**
     * Copies the "link" argument, not the WebView's current URL; if arguments is null, nothing is
     * copied and no toast is shown.
     */
    private fun copyLink() {
        val bundle = arguments
        bundle?.apply {
            ClipboardUtils.copyText(
                getApplicationContext(),
                getString("title", ""),
                getString("link", "https://portal.example")
            )
            Toast.makeText(
                activity,
                R.string.core_copy_link_success,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
