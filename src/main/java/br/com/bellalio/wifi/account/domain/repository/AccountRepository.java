/*
 * Declares the account operations the app uses, each as an RxJava Observable: registering and
 * recovering an account, checking a username and password, creating a social-network user, and
 * fetching sponsored-user data for a Facebook id or login. ServiceAccount implements it over HTTP.
 */
package br.com.bellalio.wifi.account.domain.repository;

import br.com.bellalio.wifi.account.domain.Account;
import br.com.bellalio.wifi.account.domain.CreateSocialUserRequest;
import br.com.bellalio.wifi.account.domain.CreateSocialUserResponse;
import br.com.bellalio.wifi.account.domain.RecoverAccount;
import br.com.bellalio.wifi.account.domain.response.PreAuthResponse;
import br.com.bellalio.wifi.account.domain.response.Result;
import br.com.bellalio.wifi.account.domain.response.UserSponsoredComplementResponse;

import io.reactivex.Observable;

public interface AccountRepository {

    Observable<Result<RecoverAccount>> recoverAccount(Account account);

    Observable<Result<Account>> saveAccount(Account account);

    /**
     * Emits the raw pre-authorization response, with no Result wrapper around it.
     */
    Observable<PreAuthResponse> validateAccount(final String username,
                                       final String password);

    Observable<Result<Account>> getAccount();

    Observable<CreateSocialUserResponse> createSocialUser(CreateSocialUserRequest request);

    Observable<UserSponsoredComplementResponse> getFBUserSponsored(String uid, String token);

    Observable<UserSponsoredComplementResponse> getFBUserSponsoredByLogin(String uid);
}
