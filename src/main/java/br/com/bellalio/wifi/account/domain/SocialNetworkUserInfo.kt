package br.com.bellalio.wifi.account.domain

import java.io.Serializable

/**
 * The social network's own record of a sponsored user, as the lookup returns it. The app reads none
 * of its fields.
 */
class SocialNetworkUserInfo : Serializable
