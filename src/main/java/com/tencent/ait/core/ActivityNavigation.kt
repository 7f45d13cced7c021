/*
 * Navigation helpers for activities and fragments. They cover path-based navigation through
 * ARouter, launches of FragmentContainerActivity that pass the fragment to show under the
 * fragment_name extra, and openers for system permission or app settings screens. The container
 * launchers share one pattern: build the intent, merge the caller's extras, and add a
 * scene-transition bundle only when shared elements are given. The settings openers try intents
 * from most to least specific, start each only if it resolves to an activity, and report failures
 * with a log line and a toast.
 */
package com.tencent.ait.core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.app.FragmentContainerActivity
import com.tencent.ait.core.stats.isHuawei
import com.tencent.ait.core.stats.isLetv
import com.tencent.ait.core.stats.isLg
import com.tencent.ait.core.stats.isMeizu
import com.tencent.ait.core.stats.isOppo
import com.tencent.ait.core.stats.isSony
import com.tencent.ait.core.stats.isXiaomi
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.intentFor

/**
 * 跳转到指定路径的页面
 */
fun Activity.navigateToPath(path: String) {
    // build and navigation resolve the path through ARouter, with this activity as the starting
    // context.
    ARouter.getInstance()
        .build(path)
        .navigation(this)
}

/**
 * Start [FragmentContainerActivity] with fragment named by [name].
 * [withArguments] is same as Intent.putExtras.
 * [sharedElements] supports set activity transition
 */
fun Activity.startContainerActivity(
    name: String, withArguments: Bundle? = null,
    sharedElements: Array<Pair<View, String>>? = null
) {
    val fragmentNameArg = Pair("fragment_name", name)
    val intent: Intent = intentFor<FragmentContainerActivity<*>>(fragmentNameArg)
    // Caller extras are merged after the name, so a bundle that itself contains fragment_name
    // replaces the given name.
    withArguments?.let { intent.putExtras(it) }
    // A null array and an empty array both lead to a plain start without transition options.
    if (sharedElements?.isNotEmpty() == true) {
        val options =
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                *sharedElements.map(Pair<View, String>::toSupportPair).toTypedArray()
            ).toBundle()
        startActivity(intent, options)
    } else {
        startActivity(intent)
    }
}

/**
 * Start [FragmentContainerActivity] with fragment named by [name].
 * [withArguments] is same as Intent.putExtras.
 * [sharedElements] supports set activity transition
 */
fun Fragment.startContainerFragment(
    name: String,
    withArguments: Bundle? = null,
    sharedElements: Array<Pair<View, String>>? = null
) {
    val fragmentNameArg = Pair("fragment_name", name)
    val intent: Intent = intentFor<FragmentContainerActivity<*>>(fragmentNameArg)
    withArguments?.let { intent.putExtras(it) }
    val activity = this.activity
    // A detached fragment has no activity to build transition options from, so it starts without
    // them even when shared elements are given.
    if (activity != null && sharedElements?.isNotEmpty() == true) {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            *sharedElements.map(Pair<View, String>::toSupportPair).toTypedArray()
        ).toBundle()
        startActivity(intent, options)
    } else {
        startActivity(intent)
    }
}

/**
 * Like [startContainerFragment], with the result coming back to this fragment's onActivityResult.
 */
fun Fragment.startFragmentForResult(name: String, requestCode: Int, withArguments: Bundle? = null) {
    val intent: Intent = intentFor<FragmentContainerActivity<*>>(Pair("fragment_name", name))
    withArguments?.let { intent.putExtras(it) }
    // The result for requestCode comes back to this fragment's onActivityResult, and no transition
    // options are offered here.
    startActivityForResult(intent, requestCode)
}

/**
 * 打开权限管理界面
 */
fun Fragment.openPermissionSettings() {
    val intent = Intent()
    intent.putExtra("packageName", getApplicationContext().packageName)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // Only the first matching device check sets a component or action. On any other device the
    // intent carries just the package extra and flags, and if it does not resolve, the next tier
    // is used.
    if (isHuawei()) {
        intent.setComponent(
            ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
        )
    } else if (isMeizu()) {
        intent.action = "com.meizu.safe.security.SHOW_APPSEC"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
    } else if (isXiaomi()) {
        intent.action = "miui.intent.action.APP_PERM_EDITOR"
        intent.setComponent(
            ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
            )
        )
    } else if (isSony()) {
        intent.setComponent(
            ComponentName(
                "com.sonymobile.cta",
                "com.sonymobile.cta.SomcCTAMainActivity"
            )
        )
    } else if (isOppo()) {
        intent.setComponent(
            ComponentName(
                "com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"
            )
        )
    } else if (isLg()) {
        intent.setComponent(
            ComponentName(
                "com.android.settings",
                "com.android.settings.Settings\$AccessLockSummaryActivity"
            )
        )
    } else if (isLetv()) {
        intent.setComponent(
            ComponentName(
                "com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps"
            )
        )
    }

    try {
        // The tiers run in this order: the device-specific screen, then this app's details page,
        // then general settings. Each of the first two is started only if the package manager
        // resolves it.
        if (intent.resolveActivityInfo(
                getApplicationContext().packageManager,
                PackageManager.MATCH_DEFAULT_ONLY
            ) != null
        ) {
            startActivity(intent)
        } else {
            val intent2 = Intent("android.intent.action.VIEW")
            // The action set in the constructor is replaced here, so the intent opens the details
            // page for this app's package URI.
            intent2.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", getApplicationContext().packageName, null)
            intent2.data = uri
            if (intent2.resolveActivityInfo(
                    getApplicationContext().packageManager,
                    PackageManager.MATCH_DEFAULT_ONLY
                ) != null
            ) {
                startActivity(intent2)
            } else {
                // The last tier is started without a resolution check, and any failure lands in
                // the catch below.
                val intent3 = Intent(Settings.ACTION_SETTINGS)
                startActivity(intent3)
            }
        }
    } catch (e: Exception) {
        // Any exception from resolving or starting is logged and shown as a toast, not rethrown.
        Logger.error("打开权限管理页面失败：$e")
        Toast.makeText(activity, R.string.core_open_permission_manager_error, Toast.LENGTH_SHORT).show()
    }
}

/**
 * 打开权限管理界面
 */
fun Fragment.openAppSettings() {
    // Runs the same steps as the last two tiers of openPermissionSettings and skips the
    // device-specific screens.
    try {
        val intent = Intent("android.intent.action.VIEW")
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", getApplicationContext().packageName, null)
        intent.data = uri
        if (intent.resolveActivityInfo(
                getApplicationContext().packageManager,
                PackageManager.MATCH_DEFAULT_ONLY
            ) != null
        ) {
            startActivity(intent)
        } else {
            val intent3 = Intent(Settings.ACTION_SETTINGS)
            startActivity(intent3)
        }
    } catch (e: Exception) {
        Logger.error("打开权限管理页面失败：$e")
        Toast.makeText(activity, R.string.core_open_permission_manager_error, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Copies first and second into a support-library Pair for the transition API.
 */
fun <F, S> Pair<F, S>.toSupportPair(): android.support.v4.util.Pair<F, S> = android.support.v4.util.Pair(first, second)
