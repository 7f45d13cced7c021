package com.tencent.ait.core

/**
 * Build flags and the social SDK keys of the core module; the keys are plain placeholders.
 */
object BuildConfig {
    const val DEBUG = true
    const val DEVELOP = true
    const val WECHAT_APP_ID = "wx-app-id"
    const val WECHAT_APP_SECRET = "wx-app-secret"
    const val QQ_APP_ID = "qq-app-id"
    const val QQ_APP_KEY = "qq-app-key"
    const val WEIBO_APP_KEY = "weibo-app-key"
    const val WEIBO_REDIRECT_URL = "https://api.example/weibo/callback"
    const val WEIBO_SCOPE = "all"
    const val BUGLY_APP_ID = "bugly-app-id"
    const val BUGLY_APP_ID_DEV = "bugly-app-id-dev"
    const val SIGN_KEY = "sign-key"
    const val PLAYER_APP_KEY = "player-app-key"
}
