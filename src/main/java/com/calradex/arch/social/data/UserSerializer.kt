package com.calradex.arch.social.data

/**
 * Turns the signed-in [User] into JSON for storage and back.
 */
object UserSerializer {
    private val adapter = UserJsonAdapter()

    fun toJson(user: User): String = adapter.toJson(user)

    fun fromJson(json: String): User? = adapter.fromJson(json)
}
