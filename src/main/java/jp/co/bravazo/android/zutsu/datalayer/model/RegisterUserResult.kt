/*
 * Wraps a user registration response with its result code and message, plus the User found under
 * the "user" key.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class RegisterUserResult(
        @field:Json(name = "result_code")
        val resultCode: Int,
        @field:Json(name = "result_message")
        val resultMessage: String,
        @field:Json(name = "user")
        val user: User
)
