/*
 * Error handler for brand requests: it shows a short toast with the message from RequestErrors.
 */
package com.tencent.ait.car.presenter

import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.car.contract.BrandListView
import com.tencent.ait.core.RequestErrors
import io.reactivex.functions.BiConsumer

class ErrorToastAction : BiConsumer<BrandListView, Throwable> {

    companion object {
        val instance = ErrorToastAction()
    }

    override fun accept(brandListView: BrandListView, error: Throwable) {
        // 若处于loading状态，则显示错误
        if (!brandListView.getRecyclerView().isNormal()) {
            brandListView.getRecyclerView().setError()
        }
        Toast.makeText(
                getApplicationContext(),
                RequestErrors.getErrorMessage(error),
                Toast.LENGTH_SHORT).show()
    }

}
