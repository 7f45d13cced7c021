/*
 * Declares the Retrofit endpoints behind the profile feature: current user info, followed topics,
 * favorite articles and profile ads, each returned as an RxJava Observable of a Result wrapper.
 * The two list calls page with a since_id query parameter, while following a topic and removing a
 * favorite post form-encoded fields. getAds asks for the usercenter type by default, which is the
 * key ProfileAds reads.
 */
package com.tencent.ait.profile.api

import com.calradex.arch.rx.Result
import com.calradex.arch.social.data.User
import com.tencent.ait.profile.data.ProfileAds
import com.tencent.ait.profile.data.ProfileFavoriteArticles
import com.tencent.ait.profile.data.ProfileFollows
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfileApi
{

    @GET("/user/info")
    fun getUserInfo(): Observable<Result<User>>

    @GET("/user/topic")
    fun getFollowList(@Query("since_id") sinceId: String = ""): Observable<Result<ProfileFollows>>

    @POST("/topic/follow")
    @FormUrlEncoded
    fun followTopic(@Field("id") id: String, @Field("action") action: String): Observable<Result<Any>>

    @GET("/user/favourite/list")
    fun getFavoriteList(@Query("since_id") sinceId: String = "") : Observable<Result<ProfileFavoriteArticles>>

    @POST("/article/favourite/remove")
    @FormUrlEncoded
    fun removeFavoriteArticle(@Field("id") id: String) : Observable<Result<Any>>

    @GET("/ad/get")
    fun getAds(@Query("type") type: String = "usercenter") : Observable<Result<ProfileAds>>
}
