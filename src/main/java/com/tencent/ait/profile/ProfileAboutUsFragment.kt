/*
 * Shows an about screen: it inflates its layout, fills the version label, sets the page title, and
 * makes two text links open web pages. Each link passes a link string and a title string, both
 * from resources, to openWebPage.
 */
package com.tencent.ait.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.calradex.arch.config.getAppVersionName
import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.core.app.NoPresenterTrackFragment
import com.tencent.ait.core.app.openWebPage

class ProfileAboutUsFragment : NoPresenterTrackFragment() {

    /**
     * Returns a layout resource id rather than a built view.
     */
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
        return R.layout.profile_fragment_about_us
    }

    /**
     * Every view lookup goes through requireView(), which throws if the fragment has no view yet,
     * so this must run after the layout is inflated.
     */
    override fun onLazyInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.profile_tv_version).apply {
            // Fills the profile_version_mask string with getAppVersionName().
            this.text = getApplicationContext().getString(R.string.profile_version_mask, getAppVersionName())
        }
        setTitle(R.string.profile_about_us)

        requireView().findViewById<TextView>(R.id.profile_text_service_protocol).setOnClickListener {
            // The link string is passed first and the title string second; the privacy link below
            // uses the same order.
            openWebPage(getString(R.string.profile_software_agreement_and_service_protocol_link), getString(R.string.profile_software_agreement_and_service_protocol))
        }

        requireView().findViewById<TextView>(R.id.profile_text_privacy_protocol).setOnClickListener {
            openWebPage(
                getString(R.string.profile_privacy_protocol_link), getString(R.string.profile_privacy_protocol))
        }
    }

}
