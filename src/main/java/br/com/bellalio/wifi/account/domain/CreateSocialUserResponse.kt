/*
 * Holds the Gson-mapped result of creating a social user: the success flag plus nullable login,
 * pass and failure reason fields.
 */
package br.com.bellalio.wifi.account.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateSocialUserResponse(

    @SerializedName("login")
    val login: String?,

    @SerializedName("pass")
    val pass: String?,

    @SerializedName("reason")
    val reason: String?,

    @SerializedName("reasonDetail")
    val reasonDetail: String?,

    @SerializedName("success")
    val success: Boolean
) : Serializable
