package br.com.bellalio.wifi.account.domain.response;

import br.com.bellalio.wifi.account.domain.UserSponsored;

/**
 * A sponsored user found by the social-network lookup, with the HTTP code of the lookup.
 */
public class UserSponsoredComplementResponse {

    public int code;
    public UserSponsored user;
}
