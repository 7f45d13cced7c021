/*
 * Sets up the app process at startup. Crash reporting is registered first, then onCreate stops
 * unless initSdk(false) returns true. Only after that check does it run the rest:
 * KingCardInitializer, MTA statistics, ConfigHolder, binding the push account on user state
 * changes, and an activity lifecycle tracker. Push registration runs last, on its own background
 * thread, so onCreate does not wait on it. Because Bugly is set up before the initSdk check, crash
 * reporting is active even in a process that skips the rest.
 */
package com.tencent.ait

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.calradex.arch.config.ConfigHolder
import com.calradex.arch.config.isDevelop
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.getCurrentProcessName
import com.leon.channel.helper.ChannelReaderUtil
import com.tencent.ait.app.ActivityLifecycleTracker
import com.tencent.ait.app.KingCardInitializer
import com.tencent.ait.app.PushAccountBinder
import com.tencent.ait.core.initSdk
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.user.UserStateBus
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.stat.StatConfig
import com.tencent.stat.StatReportStrategy
import com.tencent.stat.StatService

class App : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here in attachBaseContext, before onCreate loads any class
        // that lives in a secondary dex file.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        /**
         * 1.注册Bugly
         */
        registerBugly()

        // When initSdk returns false, onCreate returns here. Statistics, config, push binding,
        // lifecycle tracking and push registration then never run in this process.
        if (!initSdk(false)) {
            return
        }
        KingCardInitializer.init(applicationContext)

        /**
         * 2.统计添加
         */
        registerMTA()

        /**
         * 3.初始化Config
         */
        ConfigHolder.init(1, "1.0.0")

        UserStateBus.subscribe(PushAccountBinder())

        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())

        /**
         * 4.异步初始化
         */
        asyncRegister()
    }

    /**
     * async register the third-party sdk
     */
    private fun asyncRegister() {
        // A plain thread with no kept reference, so the bind call runs at the same time as the
        // rest of startup and the first activity.
        Thread(Runnable { registerXG() }).start()
    }

    /**
     * 填充该方法用以注册信鸽推送
     */
    private fun registerXG() {
        if (isDevelop()) {
            XGPushConfig.enableDebug(this, true)
        }
        // Binds the logged-in user's id. A logged-out session, or a null user or id, binds the
        // account "*" instead.
        XGPushManager.bindAccount(applicationContext,
                @Suppress("USELESS_ELVIS")
                (if (UserSession.isLoggedIn()) UserSession.getUser()?.id else null) ?: "*")

    }

    /**
     * 统计添加
     */
    private fun registerMTA() {
        StatConfig.setDebugEnable(false)

        // 选择上报策略
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD)
        // 设置上报周期
        StatConfig.setSendPeriodMinutes(10)
        // 关闭自动打点
        StatConfig.setAntoActivityLifecycleStat(false)
        // With both automatic activity switches off, MTA does not record activity pages by itself.
        StatConfig.setEnableAutoMonitorActivityCycle(false)

        // 读取渠道信息
        val channel = ChannelReaderUtil.getChannel(this)
        // A null channel leaves the install channel unset rather than passing null to MTA.
        if (channel != null) {
            StatConfig.setInstallChannel(this, channel)
        }
        StatService.startStatService(com.calradex.arch.config.getApplicationContext(), AppConfig.MTA_APP_KEY, "3.4.7")

        if (isDevelop()) {
            Logger.info("MTA统计用Mid = ${StatConfig.getMid(this)}")
        }

    }

    /**
     * 注册Bugly
     */
    private fun registerBugly() {
        // 获取当前包名
        val packageName = applicationContext.packageName
        // 获取当前进程名
        val processName = getCurrentProcessName(applicationContext)
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(applicationContext)
        // Only the process whose name equals the package name uploads crash reports. A secondary
        // process, whose name has a colon suffix after the package name, still collects crashes
        // but does not upload.
        strategy.setUploadProcess(processName == packageName)
        // 初始化Bugly
        CrashReport.initCrashReport(applicationContext, if (AppConfig.DEBUG) AppConfig.BUGLY_TOKEN_DEBUG else AppConfig.BUGLY_TOKEN_RELEASE, false, strategy)
    }

}
