package com.tencent.ait

/**
 * Build settings and third-party keys of the app; the keys are plain placeholders.
 */
object AppConfig {
    const val DEBUG = true
    const val BUILD_VERSION = "1.0.0"
    const val BUGLY_TOKEN_DEBUG = "bugly-debug-key"
    const val BUGLY_TOKEN_RELEASE = "bugly-release-key"
    const val MTA_APP_KEY = "mta-app-key"
    const val omgIdAppId = "omg-id-app-id"
    const val kingCardAppKey = "king-card-app-key"
    const val kingCardAppSecret = "king-card-app-secret"
    const val PLAYER_APP_KEY = "player-app-key"
}
