/*
 * Holds the request body for creating a user through a social network login, with Gson mapping
 * each property to a JSON key of the same name. Every property defaults to null and the class is
 * Serializable. firstName, lastName, login and password are var, so they can be set after
 * construction.
 */
package br.com.bellalio.wifi.account.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateSocialUserRequest(

    @SerializedName("accessToken")
    val accessToken: String? = null,

    @SerializedName("applicationName")
    val applicationName: String? = null,

    @SerializedName("birthday")
    val birthday: String? = null,

    @SerializedName("document")
    val document: String? = null,

    @SerializedName("firstName")
    var firstName: String? = null,

    @SerializedName("gender")
    val gender: String? = null,

    @SerializedName("lastName")
    var lastName: String? = null,

    @SerializedName("login")
    var login: String? = null,

    @SerializedName("networkKey")
    val networkKey: String? = null,

    @SerializedName("password")
    var password: String? = null,

    @SerializedName("realm")
    val realm: String? = null,

    @SerializedName("socialNetworkId")
    val socialNetworkId: String? = null,

    @SerializedName("socialNetworkName")
    val socialNetworkName: String? = null
) : Serializable {

    /**
     * Takes nine non-null values in the primary constructor's order and passes null for firstName,
     * lastName, login and password; appName fills applicationName.
     */
    constructor(accessToken: String, appName: String, birthday: String, document: String, gender: String,
                networkKey: String, realm: String, socialNetworkId: String,
                socialNetworkName: String) : this(accessToken, appName, birthday, document, null,
            gender, null, null,
            networkKey, null, realm, socialNetworkId,
            socialNetworkName)
}
