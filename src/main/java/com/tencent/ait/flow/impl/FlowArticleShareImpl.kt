/*
 * Shares a flow article to WeChat, WeChat Timeline, Weibo, QQ or Qzone, and can be passed between
 * components as a Parcelable. A caller first calls setShareData, may optionally set a callback and
 * the secondary flag, and then calls share. share picks the image, tags the link with the target
 * Social, and sends it to the matching social helper. The article data, support strings and flag
 * travel through the Parcel in a fixed order. The callback is not included, so a restored instance
 * falls back to a toast callback when share is called.
 */
package com.tencent.ait.flow.impl

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.Fragment

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.appendSocialType
import com.calradex.arch.social.shareLinkToQq
import com.calradex.arch.social.shareLinkToWeChat
import com.calradex.arch.social.shareTextToQq
import com.calradex.arch.social.shareMiniAppToWeChat
import com.calradex.arch.social.shareToWeibo
import com.tencent.ait.core.service.IShare
import com.tencent.ait.flow.data.FlowShareInfo
import com.tencent.ait.flow.R

/**
 * @FileName: com.tencent.ait.flow.impl.FlowArticleShareImpl
 */
class FlowArticleShareImpl : IShare {

    /**
     * This is lateinit, so setShareData or the Parcel constructor must run before share or
     * writeToParcel, or the access throws.
     */
    private lateinit var mData: FlowShareInfo

    private var callBack: ShareCallback? = null

    private lateinit var mSupportTitle: String
    private lateinit var mSupportImage: String

    /**
     * Only the Timeline branch of share passes this flag on.
     */
    private var secondaryFlag: Boolean = false

    /**
     * The fields are read in the same order that writeToParcel writes them, so changing one order
     * without the other corrupts the restored object.
     */
    constructor(parcel: Parcel) : this() {
        this.mData = parcel.readParcelable<FlowShareInfo>(FlowShareInfo::class.java.classLoader)!!
        this.mSupportTitle = parcel.readString()!!
        this.mSupportImage = parcel.readString()!!
        this.secondaryFlag = parcel.readInt() == 1
    }

    constructor()

    fun setShareData(data: FlowShareInfo, supportTitle: String, supportImage: String) {
        this.mData = data
        this.mSupportTitle = supportTitle
        this.mSupportImage = supportImage
    }

    fun setSecondaryFlag(secondaryFlag: Boolean) {
        this.secondaryFlag = secondaryFlag
    }

    fun setCallBack(callBack: ShareCallback) {
        this.callBack = callBack
    }

    fun share(activity: Activity, social: Social) {
        // When no callback was set, a ToastShareCallback is created and stored, so later calls
        // reuse the same instance.
        var callBack = this.callBack
        if (callBack == null) {
            callBack = ToastShareCallback()
            this.callBack = callBack
        }
        // The support image is used only when the article's own image is an empty string.
        val usePicture = when (mData.image.isEmpty()) {
            true -> mSupportImage
            false -> mData.image
        }
        // The link is tagged per target with appendSocialType, so every branch below shares a
        // different URL for the same article.
        val shareUrl = mData.link.appendSocialType(social)

        when (social) {
            Social.WECHAT -> {
                activity.shareMiniAppToWeChat(mData.title, "来自\"${mData.desc}\"",
                        usePicture, shareUrl, mData.miniLink, callBack)
            }
            Social.TIMELINE -> {
                activity.shareLinkToWeChat(mData.title, "来自\"${mData.desc}\"",
                        usePicture, shareUrl, callBack, secondaryFlag)
            }
            Social.WEIBO -> {
                // Weibo receives a single combined text from buildWeiboTitle instead of a separate
                // title and description.
                activity.shareToWeibo(buildWeiboTitle(mData.title, shareUrl), usePicture,
                        shareUrl, callBack)
            }
            Social.QQ -> {
                activity.shareLinkToQq(mData.title,
                        "来自\"${mData.desc}\"", usePicture,
                        shareUrl, activity.getString(R.string.core_app_name), callBack)
            }
            Social.QZONE -> {
                activity.shareTextToQq(mData.title,
                        "来自\"${mData.desc}\"", usePicture,
                        shareUrl, activity.getString(R.string.core_app_name), callBack)
            }
            else -> {}
        }
    }

    /**
     * If the fragment has no activity, for example when it is detached, nothing is shared and no
     * callback fires.
     */
    override fun share(fragment: Fragment, social: Social) {
        val context = fragment.activity
        if (context != null) {
            share(context, social)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mData, flags)
        parcel.writeString(mSupportTitle)
        parcel.writeString(mSupportImage)
        // The Boolean is written as 1 or 0 because it is read back with readInt() == 1.
        parcel.writeInt(if (secondaryFlag) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this creator so the class can be recreated from a Parcel through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<FlowArticleShareImpl> {
        override fun createFromParcel(parcel: Parcel): FlowArticleShareImpl {
            return FlowArticleShareImpl(parcel)
        }

        override fun newArray(size: Int): Array<FlowArticleShareImpl?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Joins the title, the URL and the app-origin string with single spaces, so a title "T" and a
     * URL "u" give "T u " followed by that string.
     */
    private fun buildWeiboTitle(title: String, shareUrl: String): String {
        val builder = StringBuilder(title)
        builder.append(" ").append(shareUrl)
                .append(" ").append(getApplicationContext().getString(R.string.core_share_come_from_app))

        return builder.toString()
    }

}
