/*
 * Holds one sponsored user's account record, which Gson reads from and writes to JSON through the
 * explicit keys on each constructor property, and which can be passed as a Java Serializable
 * object.
 */
package br.com.bellalio.wifi.account.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each SerializedName key repeats its property name, so renaming a Kotlin property leaves the JSON
 * key unchanged. Only login and accessToken are declared non-null. Java serialization of an
 * instance also serializes the nested SocialNetworkUserInfo, so that type must be Serializable
 * too, or writing fails with NotSerializableException. Being a data class, equality, hashCode and
 * copy cover every property, including password and accessToken.
 */
data class UserSponsored(

    @SerializedName(value = "login") val login: String,
    @SerializedName(value = "socialNetworkId") val socialNetworkId: String?,
    @SerializedName(value = "accessToken") val accessToken: String,
    @SerializedName(value = "lastUpdate") val lastUpdate: Long?,
    @SerializedName(value = "createDate") val createDate: Long?,
    @SerializedName(value = "socialNetworkUserInfoId") val socialNetworkUserInfoId: SocialNetworkUserInfo?,
    @SerializedName(value = "active") val active: String?,
    @SerializedName(value = "socialNetworkName") val socialNetworkName: String?,
    @SerializedName(value = "lastName") val lastName: String?,
    @SerializedName(value = "firstName") val firstName: String?,
    @SerializedName(value = "organization") val organization: String?,
    @SerializedName(value = "applicationName") val applicationName: String?,
    @SerializedName(value = "acctSessionId") val acctSessionId: String?,
    @SerializedName(value = "networkKey") val networkKey: String?,
    @SerializedName(value = "realm") val realm: String?,
    @SerializedName(value = "birthday") val birthday: String?,
    @SerializedName(value = "correlationId") val correlationId: String?,
    @SerializedName(value = "gender") val gender: String?,
    @SerializedName(value = "photo") val photo: String?,
    @SerializedName(value = "link") val link: String?,
    @SerializedName(value = "password") val password: String?,
    @SerializedName(value = "emailAddress") val emailAddress: String?,
    @SerializedName(value = "formattedName") val formattedName: String?,
    @SerializedName(value = "headline") val headline: String?,
    @SerializedName(value = "country") val country: String?,
    @SerializedName(value = "attributes") val attributes: String?) : Serializable
