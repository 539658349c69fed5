package br.com.bellalio.wifi.account.domain

import java.io.Serializable

/**
 * The social network's own record of a sponsored user, as the lookup returns it. The drawer header
 * shows its first name, or else its name.
 */
class SocialNetworkUserInfo(val firstName: String? = null, val name: String? = null) : Serializable
