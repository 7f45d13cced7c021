/*
 * Pairs a string key with a Bundle and makes the pair Parcelable, so a list of pairs can travel
 * inside another Bundle when state is saved.
 */
package com.calradex.arch.presenter

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * [BundledPresenter]保存其管理的对象状态时将这些状态对象转换为[android.os.Bundle]保存到
 * [Bundle]中.而此类即是对这些状态对象的Bundle类和该状态对象的唯一标识符的包装类.
 */
data class BundleStorage(val key: String, val bundle: Bundle) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, key then bundle, and loads the
     * bundle with Bundle's own class loader.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<Bundle>(Bundle::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeParcelable(bundle, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BundleStorage> = object : Parcelable.Creator<BundleStorage> {
            override fun createFromParcel(source: Parcel): BundleStorage = BundleStorage(source)
            override fun newArray(size: Int): Array<BundleStorage?> = arrayOfNulls(size)
        }
    }
}
