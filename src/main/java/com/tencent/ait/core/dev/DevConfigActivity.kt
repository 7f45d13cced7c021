/*
 * Shows a developer settings screen with four checkboxes that mirror the DevConfigs flags, plus a
 * tappable row that shows and copies the Bugly app id. onCreate inflates the layout, then initView
 * sets each box from stored state. Only after that does handleListeners attach the shared listener
 * objects, so setting the initial checked state writes nothing back. Each change is saved by its
 * listener the moment it happens; nothing is saved when the screen closes.
 */
package com.tencent.ait.core.dev

import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatTextView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.calradex.arch.app.SwipeBackNoPresenterActivity
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.utils.DensityUtils
import com.tencent.ait.core.BuildConfig
import com.tencent.ait.core.R

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class DevConfigActivity : SwipeBackNoPresenterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_dev_config)
        initView()
        handleListeners()
    }

    private fun initView() {
        setTitle(R.string.core_dev_configs)
        val coreCbDevHost = findViewById<AppCompatCheckBox>(R.id.core_cb_dev_host)
        coreCbDevHost.isChecked = DevConfigs.isUseDevHost()

        val coreCbAutoMiniMode = findViewById<AppCompatCheckBox>(R.id.core_cb_auto_mini_mode)
        coreCbAutoMiniMode.isChecked = DevConfigs.isAutoMiniMode()

        val coreCbWelcomeDelay = findViewById<AppCompatCheckBox>(R.id.core_cb_welcome_delay)
        coreCbWelcomeDelay.isChecked = DevConfigs.isWelcomeDelay()

        val coreCbAutoPlayImages = findViewById<AppCompatCheckBox>(R.id.core_cb_auto_play_images)
        coreCbAutoPlayImages.isChecked = DevConfigs.isAutoPlayImages()

        val container = findViewById<LinearLayout>(R.id.dev_container)
        // The Bugly row is built in code and appended at the end of dev_container, at full width
        // and wrap-content height, with 10dp padding on every side.
        val tvBuglyId = AppCompatTextView(this)
        tvBuglyId.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10))
        tvBuglyId.setBackgroundResource(R.drawable.core_ripple_background)
        val lp = ViewGroup.LayoutParams(matchParent, wrapContent)
        // Picks the development id when BuildConfig.DEVELOP is set, otherwise the release id; the
        // click handler repeats the same choice so the copied text matches the shown text.
        tvBuglyId.setText(getString(R.string.core_bugly_app_id_mask,
                if (BuildConfig.DEVELOP) BuildConfig.BUGLY_APP_ID_DEV else BuildConfig.BUGLY_APP_ID))
        container.addView(tvBuglyId, lp)
        tvBuglyId.setOnClickListener({
            ClipboardUtils.copyText(this@DevConfigActivity, "Bugly",
                    if (BuildConfig.DEVELOP) BuildConfig.BUGLY_APP_ID_DEV else BuildConfig.BUGLY_APP_ID)
            val toast = Toast.makeText(this@DevConfigActivity, R.string.core_copy_link_success, Toast.LENGTH_SHORT)
            toast.show()
        })
    }

    /**
     * Must run after initView; attached earlier, the listeners would fire while the initial
     * isChecked values are assigned and write them straight back.
     */
    private fun handleListeners() {
        val coreCbDevHost = findViewById<AppCompatCheckBox>(R.id.core_cb_dev_host)
        coreCbDevHost.setOnCheckedChangeListener(HostCheckListener)
        val coreCbAutoMiniMode = findViewById<AppCompatCheckBox>(R.id.core_cb_auto_mini_mode)
        coreCbAutoMiniMode.setOnCheckedChangeListener(AutoMiniModeListener)
        val coreCbWelcomeDelay = findViewById<AppCompatCheckBox>(R.id.core_cb_welcome_delay)
        coreCbWelcomeDelay.setOnCheckedChangeListener(WelcomeDelayListener)
        val coreCbAutoPlayImages = findViewById<AppCompatCheckBox>(R.id.core_cb_auto_play_images)
        coreCbAutoPlayImages.setOnCheckedChangeListener(AutoPlayImagesListener)
    }
}
