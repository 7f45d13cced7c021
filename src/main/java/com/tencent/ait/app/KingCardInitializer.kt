package com.tencent.ait.app

import android.content.Context
import com.calradex.arch.utils.error
import com.calradex.arch.utils.verbose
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
        // Registered before init so errors raised during initialisation reach
        // KingCardErrorCallback.
        TMDUALSDKContext.setErrorCallback(KingCardErrorCallback)
        TMDUALSDKContext.init(
            context.applicationContext,
            AppConfig.kingCardAppKey,
            AppConfig.kingCardAppSecret,
            KingCardInitCallback()
        )
    }

    fun checkKingCardOrder(context: Context) {
        // The result arrives in KingCardOrderCallback, which stores isKingCard in UserPrefs.
        KingCardManager.getInstance().checkOrderAuto(context, KingCardOrderCallback)
    }

    private object KingCardOrderCallback: IKingCardInterface.CheckOrderCallback {
        override fun onFinish(orderCheckResult: OrderCheckResult?) {
            // orderCheckResult.isKingCard, 表示是否为王卡
            "王卡查询结果：code = ${orderCheckResult!!.errCode} , isKingCard = ${orderCheckResult.isKingCard}".verbose()
            // Overwrites the stored flag on every finished check.
            UserPrefs.isKingCard = orderCheckResult.isKingCard
        }
    }
    
    private object KingCardErrorCallback: TMDUALSDKContext.ErrorCallback {
        override fun onError(code: Int, msg: String?, thr: Throwable?) {
            "王卡初始化失败：code = $code, message = $msg , thx = $thr".error()
        }

    }
    
    class KingCardInitCallback : InitCallback {
        override fun onAdapterFetchFinished(result: Boolean) {
            "onAdapterFetchFinished，result = $result}".verbose()
        }

        override fun onInitFinished() {
            val accessor = KingCardManager.getInstance()
            "王卡SDK初始化成功，GUID = ${accessor.guid}".verbose()
        }
    }
}
