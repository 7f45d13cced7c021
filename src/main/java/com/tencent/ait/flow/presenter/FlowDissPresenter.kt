/*
 * Sends a negative-feedback report for one flow item and discards the response. dissFlow stores
 * the id, source, type and optional tag fields, then starts the request, whose factory reads those
 * fields at run time. Type 5 needs both tag fields and goes to the tagged endpoint; every other
 * type uses the plain one.
 */
package com.tencent.ait.flow.presenter

import android.os.Bundle
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.Result
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.view2.FlowCallback
import io.reactivex.functions.BiConsumer

class FlowDissPresenter : BundledPresenter<FlowCallback>() {

    private val loadCode = 11

    /**
     * Defaults to 1 until dissFlow sets it.
     */
    private var type: Int = 1

    private var flowId = ""

    private var source = ""

    private var tagId: String? = null

    private var tagName: String? = null

    private val service: FlowApi = RetrofitClient.retrofit.create(FlowApi::class.java)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        produce(loadCode,
                {
                    // The !! calls rely on dissFlow refusing type 5 without both tag values.
                    if (type == 5) service.reportFeedbackWithTag(flowId, source, type, tagId!!, tagName!!).applySchedulers() else service.reportFeedback(flowId, source, type).applySchedulers()
                }, DissResultIgnorer)
    }

    fun dissFlow(id: String, source: String, type: Int, tagId: String? = null, tagName: String? = null) {
        // Checked before any field is written, so a rejected call leaves the previous report's
        // values untouched.
        if (type == 5 && (tagId == null || tagName == null)) {
            throw IllegalArgumentException("FlowDissPresenter：type=5时，tagId和tagName不能为空")
        }

        this.flowId = id
        this.source = source
        this.type = type
        this.tagId = tagId
        this.tagName = tagName

        start(loadCode)
    }

    /**
     * 忽视dissFlow的结果
     */
    private object DissResultIgnorer : BiConsumer<FlowCallback, Result<String>> {
        override fun accept(view: FlowCallback, data: Result<String>) {

        }
    }
}
