/*
 * Retrofit calls sharing the /login endpoint, each emitting a User wrapped in Result through an
 * RxJava Observable.
 */
package com.calradex.arch.social.api

import com.calradex.arch.rx.Result
import com.calradex.arch.social.data.User
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface LoginApi {
    @GET("/login")
    fun wechatLogin(
        @Query("type") type: Int = 2,
        @Query("code") code: String
    ): Observable<Result<User>>

    /**
     * Same path as wechatLogin; only the type default, 1 versus 2, and the query parameters
     * differ.
     */
    @GET("/login")
    fun qqLogin(
        @Query("type") type: Int = 1,
        @Query("open_id") openId: String,
        @Query("access_token") accessToken: String
    ): Observable<Result<User>>
}
