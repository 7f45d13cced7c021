/*
 * Declares an ARouter provider holding Parcelable values under string keys, plus registration of
 * listeners taking a key and nullable value.
 */
package com.tencent.ait.core.service

import android.os.Parcelable
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 数量数据更新接口
 */
interface INumberUpdate : IProvider {

  fun getParcelable(key: String): Parcelable?

  fun putParcelable(key: String, parcelable: Parcelable?)

  fun addListener(listener: (String, Parcelable?) -> Unit)

  fun removeListener(listener: (String, Parcelable?) -> Unit)
}
