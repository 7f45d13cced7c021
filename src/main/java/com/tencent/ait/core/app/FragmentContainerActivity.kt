/*
 * Hosts a single fragment named by the intent. A name starting with "/" is resolved through
 * ARouter, any other name is instantiated as a class, and the intent extras become the fragment's
 * arguments. Finish, back, swipe-back and status-bar hooks go to the fragment when it implements
 * the matching interface, with default behaviour otherwise. The boolean extra "external" turns off
 * swipe back and opens /app/main after finishing.
 */
package com.tencent.ait.core.app

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.calradex.arch.R
import com.calradex.arch.app.BackPressListener
import com.calradex.arch.app.StatusBarListener
import com.calradex.arch.app.SwipeBackSupport
import com.calradex.arch.social.app.BaseSocialActivity
import com.tencent.ait.core.navigateToPath
import nucleus5.presenter.Presenter

open class FragmentContainerActivity<P : Presenter<*>> : BaseSocialActivity<P>() {
    private var mFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_fragment_container)
        val fm = supportFragmentManager
        // After recreation the manager already holds the restored fragment in the container. That
        // fragment is reused so no second copy is added.
        val fragment = fm.findFragmentById(containerId)
        if (fragment != null) {
            mFragment = fragment
            fm.beginTransaction().apply {
                if (fragment.isAdded) {
                    show(fragment)
                } else {
                    add(containerId, fragment)
                }
                commit()
            }
        } else {
            // When nothing was restored, the fragment_name extra is required, and a missing one
            // throws.
            val fragmentName = fragmentName ?: throw NullPointerException("Fragment的名称不能为空")
            if (fragmentName.startsWith("/")) {
                // If the path does not resolve to a Fragment, a toast is shown and onCreate
                // returns without adding anything to the container.
                mFragment = ARouter.getInstance().build(fragmentName).navigation() as? Fragment
                if (mFragment == null) {
                    val toast = Toast.makeText(this, "$fragmentName 对应的Fragment未集成到当前组件", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                mFragment!!.arguments = fragmentArguments
                mFragment!!.arguments = fragmentArguments
            } else {
                mFragment = Fragment.instantiate(this, fragmentName, fragmentArguments)
            }
            fm.beginTransaction().add(containerId, mFragment!!).commit()
        }
    }

    /**
     * supportBeforeFinish runs before super.finish() and supportAfterFinish after it. The
     * "external" check then opens the main page.
     */
    override fun finish() {
        (mFragment as? com.calradex.arch.app.FinishSupport)?.supportBeforeFinish()
        super.finish()
        (mFragment as? com.calradex.arch.app.FinishSupport)?.supportAfterFinish()
        intent?.extras?.let {
            if (it.getBoolean("external")) {
                navigateToPath("/app/main")
            }
        }
    }

    override fun isSupportSwipeBack(): Boolean {
        // An "external" launch returns false whatever the fragment reports.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.getBoolean("external")) {
                return false
            }
        }
        return (mFragment as? SwipeBackSupport)?.isSupportSwipeBack() ?: true
    }

    override fun onBackPressed() {
        // The fragment consumes back by returning true; null or false falls through to the default
        // handling.
        if ((mFragment as? BackPressListener)?.onBackPressedSupport() != true) {
            super.onBackPressed()
        }
    }

    override fun setStatusBar() {
        if ((mFragment as? StatusBarListener)?.setStatusBarSupport() != true) {
            super.setStatusBar()
        }
    }

    protected val containerId: Int
        get() = R.id.core_fragment_container

    protected val fragmentName: String?
        get() = intent.getStringExtra("fragment_name")

    /**
     * The whole extras bundle is passed, including fragment_name and external.
     */
    protected val fragmentArguments: Bundle?
        get() = intent.extras
}
