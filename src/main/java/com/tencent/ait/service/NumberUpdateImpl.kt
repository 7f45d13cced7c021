/*
 * Keeps the latest Parcelable posted under each source string and passes every post to all
 * registered listeners. putParcelable calls the listeners before storing, so a listener that reads
 * getParcelable for the same source still gets the previous value.
 */
package com.tencent.ait.service

import android.content.Context
import android.os.Parcelable
import com.alibaba.android.arouter.facade.annotation.Route
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.service.INumberUpdate

@Route(path = "/service/number_update")
class NumberUpdateImpl : INumberUpdate {
    private val mSubscribers by lazy { ArrayList<(String, Parcelable?) -> Unit>() }
    private val mNumbers by lazy { HashMap<String, Parcelable?>() }

    override fun init(context: Context) {
        Logger.verbose("INumberUpdateImpl初始化")
    }


    override fun addListener(block: (String, Parcelable?) -> Unit) {
        mSubscribers.add(block)
    }

    override fun removeListener(block: (String, Parcelable?) -> Unit) {
        // Removal is by equality, so the same function instance given to addListener must be
        // passed here.
        mSubscribers.remove(block)
    }

    override fun putParcelable(source: String, data: Parcelable?) {

        Logger.verbose("NumberUpdateImpl：source = $source , data = $data")
        for (subscriber in mSubscribers) {
            subscriber.invoke(source, data)
        }
        mNumbers[source] = data
    }

    override fun getParcelable(source: String): Parcelable? {
        return mNumbers[source]
    }

    /**
     * Only the stored values are dropped; registered listeners stay.
     */
    fun clear() {
        mNumbers.clear()
    }


}
