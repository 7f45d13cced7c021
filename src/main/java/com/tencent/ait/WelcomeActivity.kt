/*
 * Shows a splash screen that opens MainActivity after a delay and cannot be left with back. The
 * same InvokeRunnable is posted on the content view in onCreate and removed from it in onDestroy.
 * A splash destroyed early therefore does not start the main screen.
 */
package com.tencent.ait

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.calradex.arch.app.NoPresenterActivity
import com.calradex.arch.config.isDevelop
import com.tencent.ait.core.dev.DevConfigs

class WelcomeActivity : NoPresenterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_welcome)

        val container = findViewById(android.R.id.content) as? ViewGroup
        // The delay is 3000 ms, or 0 in develop builds when DevConfigs turns the welcome delay
        // off.
        container?.getChildAt(0)?.postDelayed(mStartRunnable, if (isDevelop() && !DevConfigs.isWelcomeDelay()) 0 else 3000)

    }

    override fun onDestroy() {
        super.onDestroy()
        val container = findViewById(android.R.id.content) as? ViewGroup
        container?.getChildAt(0)?.removeCallbacks(mStartRunnable)
    }

    /**
     * The empty body swallows back presses, so the splash ends only through the timer.
     */
    override fun onBackPressed() {
        // 禁止返回
    }

    /**
     * Kotlin initializes properties in declaration order, so this has to stay above
     * mStartRunnable, which wraps it.
     */
    private val mRunnable: () -> Unit = StartMainTask()

    // 同一个实例用于post和remove
    private val mStartRunnable = InvokeRunnable(mRunnable)

    private inner class StartMainTask : () -> Unit {

        override fun invoke() {
            perform()
        }

        fun perform() {
            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
            finish()
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
        }
    }
}
