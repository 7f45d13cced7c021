package com.tencent.ait.core.service

import android.os.Parcelable
import android.support.v4.app.Fragment
import com.calradex.arch.social.Social

/**
 * Parcelable, so a share action can travel in a Bundle or Intent.
 */
interface IShare : Parcelable {

  /**
   * execute share to the target platform
   * @param callerFragment the caller fragment
   */
  fun share(callerFragment: Fragment, social: Social)
}
