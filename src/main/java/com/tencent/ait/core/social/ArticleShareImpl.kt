/*
 * Shares an article to one of the Social targets by building a link and a per-target text, then
 * handing them with an image and a callback to ShareUtils. setShareData must be called before
 * share or writeToParcel, because shareData and the two support strings are lateinit and reading
 * them earlier throws. The class is Parcelable: writeToParcel and the Parcel constructor use the
 * same field order. The callback is not written to the parcel, so a restored instance falls back
 * to a new SimpleShareCallback unless setCallBack is called again.
 */
package com.tencent.ait.core.social

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.Fragment
import com.calradex.arch.config.ArchConfig
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.ShareUtils
import com.calradex.arch.social.SimpleShareCallback
import com.calradex.arch.social.Social
import com.tencent.ait.core.ResourceIds
import com.tencent.ait.core.data.Share
import com.tencent.ait.core.service.IShare

public class ArticleShareImpl() : IShare {

    private lateinit var shareData: Share
    private var extraFlag: Boolean = false
    private lateinit var supportTitle: String
    private lateinit var supportImage: String

    private var callBack: ShareCallback? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null Share or string in
     * the parcel throws through !!, and extraFlag comes back from the 1/0 int.
     */
    public constructor(parcel: Parcel) : this() {
        shareData = parcel.readParcelable(Share::class.java.classLoader)!!
        supportTitle = parcel.readString()!!
        supportImage = parcel.readString()!!
        extraFlag = parcel.readInt() == 1
    }

    public override fun share(fragment: Fragment, social: Social) {
        // When the fragment is detached and has no activity, the call does nothing.
        fragment.activity?.let { this.share(it, social) }
    }

    public fun share(activity: Activity, social: Social) {
        // Falls back to a default callback and keeps it for later shares
        val callBack = this.callBack ?: SimpleShareCallback().also { this.callBack = it }
        // An empty article image falls back to supportImage, so a Share with image "" is shared
        // with the image passed to setShareData.
        val shareImage: String = if (shareData.image.isEmpty()) this@ArticleShareImpl.supportImage else shareData.image
        // The link is built per target, so each branch below gets a link specific to its Social
        // value.
        val shareLink = ShareUtils.buildShareLink(shareData.link, social)
        when (social) {
            Social.WEIBO -> {
                // This target gets one combined text made of the title, the link and an app string
                // resource joined by spaces, and it also receives the link on its own.
                ShareUtils.shareToWeibo(activity, "${shareData.title} $shareLink ${ArchConfig.getContext().getString(ResourceIds.string.core_share_come_from_app)}", shareImage, shareLink, callBack)
            }
            Social.QQ -> {
                // The QQ and QZONE branches pass the same title, quoted-desc text, image, link and
                // app id, and differ only in the ShareUtils method they call.
                ShareUtils.shareToQQ(activity, this@ArticleShareImpl.shareData.title, "来自\"${shareData.desc}\"", shareImage, shareLink, ArchConfig.getQqAppId(), callBack)
            }
            Social.QZONE -> {
                ShareUtils.shareToQZone(activity, this@ArticleShareImpl.shareData.title, "来自\"${shareData.desc}\"", shareImage, shareLink, ArchConfig.getQqAppId(), callBack)
            }
            Social.WECHAT -> {
                // Only the WECHAT branch also passes shareData.miniLink.
                ShareUtils.shareToWechat(activity, this@ArticleShareImpl.shareData.title, "来自\"${shareData.desc}\"", shareImage, shareLink, shareData.miniLink, callBack)
            }
            Social.TIMELINE -> {
                // Only the TIMELINE branch uses extraFlag.
                ShareUtils.shareToTimeline(activity, this@ArticleShareImpl.shareData.title, "来自\"${shareData.desc}\"", shareImage, shareLink, callBack, extraFlag)
            }
            else -> {
            }
        }
    }

    /**
     * Must run before share, because share and writeToParcel both read these lateinit fields.
     */
    public fun setShareData(shareData: Share, supportTitle: String, supportImage: String) {
        this.shareData = shareData
        this.supportTitle = supportTitle
        this.supportImage = supportImage
    }

    public fun setExtraFlag(extraFlag: Boolean) {
        this.extraFlag = extraFlag
    }

    /**
     * Replaces the callback; without this call, the first share installs a SimpleShareCallback and
     * keeps it.
     */
    public fun setCallBack(callBack: ShareCallback) {
        this.callBack = callBack
    }

    public override fun describeContents(): Int {
        return 0
    }

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(shareData, flags)
            writeString(supportTitle)
            writeString(supportImage)
            writeInt(if (extraFlag) 1 else 0)
        }
    }

    public class ArticleShareCreator : Parcelable.Creator<ArticleShareImpl> {
        public override fun createFromParcel(source: Parcel): ArticleShareImpl {
            return ArticleShareImpl(source)
        }

        public override fun newArray(size: Int): Array<ArticleShareImpl?> {
            return arrayOfNulls(size)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: ArticleShareCreator = ArticleShareCreator()
    }
}
