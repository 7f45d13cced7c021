package com.tencent.ait.flow

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.ait.core.service.INumberUpdate

class `FlowNavigationFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a FlowNavigationFragment, or this cast throws.
        val substitute = target as FlowNavigationFragment
        // A null result stays null through the nullable cast; a result of another type throws.
        substitute.mNumberUpdate = ARouter.getInstance().build("/service/number_update").navigation() as INumberUpdate?
    }
}
