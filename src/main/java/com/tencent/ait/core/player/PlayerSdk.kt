/*
 * Singleton that starts the video SDK once and hands out its proxy factory, video views, media
 * players and user info. initSdk and createFactory each check a flag, so repeated calls do
 * nothing. createVideoView and createMediaPlayer both go through createFactory, so the factory is
 * fetched on first use. A silent-mode flag is stored in private SharedPreferences, opened lazily
 * from the application context.
 */
package com.tencent.ait.core.player

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.isDevelop
import com.tencent.ait.AppConfig
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase

object PlayerSdk {
    private var sdkInitialized = false

    private lateinit var mFactory: TVK_IProxyFactory
    /**
     * This flag records whether mFactory has been assigned, because reading an unassigned lateinit
     * property throws.
     */
    private var factoryInitialized = false

    private const val storageName = "media_player"

    /**
     * The key becomes "media_player:silent", using the same prefix as the preferences file name.
     */
    private const val silentStorageName = "$storageName:silent"

    /**
     * The preferences open on first access, so getApplicationContext must already work when silent
     * mode is first read or written.
     */
    private val mStorage: SharedPreferences by lazy {
        getApplicationContext().getSharedPreferences(storageName, Context.MODE_PRIVATE)
    }

    var loggingEnabled = true
    var analyticsEnabled = true

    fun initSdk(context: Context) {
        if (!sdkInitialized) {
            if (isDevelop()) {
                TVK_SDKMgr.setDebugEnable(true)
            }
            // The SDK receives the application context rather than the caller's context.
            TVK_SDKMgr.initSdk(context.applicationContext, AppConfig.PLAYER_APP_KEY, "")
            sdkInitialized = true
        }
    }

    fun createVideoView(context: Context): IVideoViewBase =
            createFactory().createVideoView_Scroll(context).apply {
                // 默认背景色
                (this as? View)?.let {
                    // This is opaque black (ARGB 0xFF000000). toInt is needed because the literal
                    // is a Long outside the Int range.
                    it.setBackgroundColor(0xFF000000.toInt())
                }
            }

    fun createMediaPlayer(context: Context, videoView: IVideoViewBase): TVK_IMediaPlayer = createFactory().createMediaPlayer(context, videoView)

    fun createUserInfo() = TVK_UserInfo("", "")

    fun setSilentMode(silent: Boolean) {
        // apply updates the in-memory value at once, so isSilentMode sees it right away; the disk
        // write happens asynchronously.
        getStorage().edit().putBoolean(silentStorageName, silent).apply()
    }

    fun isSilentMode(): Boolean {
        // This returns false when nothing has been stored yet.
        return getStorage().getBoolean(silentStorageName, false)
    }

    fun createFactory(): TVK_IProxyFactory {
        if (!factoryInitialized) {
            mFactory = TVK_SDKMgr.getProxyFactory()
            factoryInitialized = true
        }
        return mFactory
    }

    private fun getStorage() = mStorage
}
