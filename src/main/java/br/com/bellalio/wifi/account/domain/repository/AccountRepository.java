package br.com.bellalio.wifi.account.domain.repository;

import br.com.bellalio.wifi.account.domain.Account;
import br.com.bellalio.wifi.account.domain.CreateSocialUserRequest;
import br.com.bellalio.wifi.account.domain.CreateSocialUserResponse;
import br.com.bellalio.wifi.account.domain.RecoverAccount;
import br.com.bellalio.wifi.account.domain.response.PreAuthResponse;
import br.com.bellalio.wifi.account.domain.response.Result;
import br.com.bellalio.wifi.account.domain.response.UserSponsoredComplementResponse;

import io.reactivex.n;

/**
 * Account operations exposed as reactive streams. In ServiceAccount, failures reach the caller
 * through the returned stream rather than being thrown.
 */
public interface AccountRepository {

    n<Result<RecoverAccount>> recoverAccount(Account account);

    n<Result<Account>> saveAccount(Account account);

    /**
     * ServiceAccount also parses HTTP error bodies into PreAuthResponse, so rejections arrive as
     * values.
     */
    n<PreAuthResponse> validateAccount(final String username,
                                       final String password);

    n<Result<Account>> getAccount();

    n<CreateSocialUserResponse> createSocialUser(CreateSocialUserRequest request);

    n<UserSponsoredComplementResponse> getFBUserSponsored(String uid, String token);

    n<UserSponsoredComplementResponse> getFBUserSponsoredByLogin(String uid);
}
