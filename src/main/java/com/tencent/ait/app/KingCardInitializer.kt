/*
 * Starts the dual-SIM King Card SDK and asks it whether the current SIM is a King Card. init turns
 * off the core SDK's logging, installs an error logger, and initializes with the app key and
 * secret; its callbacks only log progress. checkKingCardOrder runs the SDK's automatic order
 * check, and its result callback stores isKingCard in user preferences.
 */
package com.tencent.ait.app

import android.content.Context
import com.calradex.arch.utils.Logger.error
import com.calradex.arch.utils.Logger.verbose
import com.tencent.ait.AppConfig
import com.tencent.ait.core.UserPrefs
import dualsim.common.IKingCardInterface
import dualsim.common.InitCallback
import dualsim.common.KingCardManager
import dualsim.common.OrderCheckResult
import tmsdk.common.TMDUALSDKContext
import tmsdk.common.TMSCoreContext

object KingCardInitializer {
    fun init(context: Context) {
        TMSCoreContext.setLogEnable(false)
        // The error callback is installed before init so that errors raised while initializing can
        // reach it.
        TMDUALSDKContext.setErrorCallback(KingCardErrorCallback)
        TMDUALSDKContext.init(
            context.applicationContext,
            AppConfig.kingCardAppKey,
            AppConfig.kingCardAppSecret,
            KingCardInitCallback()
        )
    }

    fun checkKingCardOrder(context: Context) {
        KingCardManager.getInstance().checkOrderAuto(context, KingCardOrderCallback)
    }

    private object KingCardOrderCallback: IKingCardInterface.CheckOrderCallback {
        override fun onFinish(orderCheckResult: OrderCheckResult?) {
            // orderCheckResult.isKingCard, 表示是否为王卡
            verbose("王卡查询结果：code = ${orderCheckResult!!.errCode} , isKingCard = ${orderCheckResult.isKingCard}")
            UserPrefs.setKingCard(orderCheckResult.isKingCard)
        }
    }
    
    private object KingCardErrorCallback: TMDUALSDKContext.ErrorCallback {
        override fun onError(code: Int, msg: String?, thr: Throwable?) {
            error("王卡初始化失败：code = $code, message = $msg , thx = $thr")
        }

    }
    
    class KingCardInitCallback : InitCallback {
        override fun onAdapterFetchFinished(result: Boolean) {
            verbose("onAdapterFetchFinished，result = $result}")
        }

        override fun onInitFinished() {
            val accessor = KingCardManager.getInstance()
            verbose("王卡SDK初始化成功，GUID = ${accessor.guid}")
        }
    }
}
