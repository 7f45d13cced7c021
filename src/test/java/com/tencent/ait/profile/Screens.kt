package com.tencent.ait.profile

import android.app.Activity
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.social.api.LoginApi
import com.calradex.arch.social.data.User
import com.tencent.ait.core.user.UserSession
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the explore and profile tests add to CoreHost: the next screen the app asked for, and a login. */
object Screens {
    /** Starts the activity the app asked for last, as the system would. */
    fun startNext(): Activity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Logs in as the QQ user [openId] (a new user on first use) through the app's login API. */
    fun logIn(openId: String): User {
        val user = RetrofitClient.retrofit.create(LoginApi::class.java)
            .qqLogin(openId = openId, accessToken = "token-$openId").blockingFirst().data!!
        UserSession.setUser(user)
        return user
    }
}
