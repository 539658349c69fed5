/*
 * Presenter for the complement screen. attachView sets up the view and avatar. submit validates
 * the inputs, builds a social-user creation request with a random login and password, and sends it
 * off the main thread; the result is shown as a success dialog or an error. It holds the view
 * until destroy, which must come last because it nulls the view, the service and the disposables
 * that later calls rely on.
 */
package br.com.bellalio.wifi.account.sponsored.complement;

import android.content.Context;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.domain.CreateSocialUserRequest;
import br.com.bellalio.wifi.account.domain.exception.CustomHttpException;
import br.com.bellalio.wifi.account.domain.repository.service.ServiceAccount;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.util.DateUtil;
import br.com.bellalio.wifi.util.DocumentValidator;
import br.com.bellalio.wifi.util.StringUtil;

import com.facebook.Profile;

import java.net.UnknownHostException;
import java.util.UUID;

class AuthSponsoredComplementPresenterImpl implements AuthSponsoredComplementPresenter {

    private ServiceAccount serviceAccount;

    private final String fbUserId;

    private final String fbUserToken;

    private AuthSponsoredComplementView view;

    /**
     * Holds the creation request so destroy can cancel it before its callbacks reach a view that
     * is gone.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    public AuthSponsoredComplementPresenterImpl(ServiceAccount serviceAccount, String fbUserId, String fbUserToken) {
        this.serviceAccount = serviceAccount;

        this.fbUserId = fbUserId;
        this.fbUserToken = fbUserToken;

        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void attachView(AuthSponsoredComplementView view) {
        this.view = view;
        this.view.bindListeners();
        this.view.setupViews();
        // Builds the public Graph picture address from the user id, asking for a 150 by 150 image.
        this.view.showAvatar("https://graph.facebook.com/" + fbUserId + "/picture?width=150&height=150");
    }


    @Override
    public void onSuccessConfirmed() {
        view.closeWithSuccess();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one message and
     * tracks one analytics event. For example, a non-empty but invalid CPF reports only the
     * CPF-invalid message, even if the date is also empty.
     */
    private boolean validateInput(String cpf, String birthDate, String genre, Context context) {
        if (StringUtil.isEmpty(cpf)) {
            view.showMessage(R.string.auth_sponsored_complement_warn_cpf_required);
            CompositeTracker.getInstance(context).trackEvent(AnalyticsEvents.Events.FACEBOOK_LINK_UP_ERROR_CPF);
            return false;
        }

        if (!DocumentValidator.isValidCpf(cpf)) {
            view.showMessage(R.string.auth_sponsored_complement_warn_cpf_invalid);
            CompositeTracker.getInstance(context).trackEvent(AnalyticsEvents.Events.FACEBOOK_LINK_UP_ERROR_CPF);
            return false;
        }

        if (StringUtil.isEmpty(birthDate)) {
            view.showMessage(R.string.auth_sponsored_complement_warn_birth_date_required);
            CompositeTracker.getInstance(context).trackEvent(AnalyticsEvents.Events.FACEBOOK_LINK_UP_ERROR_BIRTHDAY);
            return false;
        }

        if (!DocumentValidator.isValidDate(birthDate)) {
            view.showMessage(R.string.auth_sponsored_complement_warn_birth_date_invalid);
            CompositeTracker.getInstance(context).trackEvent(AnalyticsEvents.Events.FACEBOOK_LINK_UP_ERROR_BIRTHDAY);
            return false;
        }

        if (StringUtil.isEmpty(genre)) {
            view.showMessage(R.string.auth_sponsored_complement_warn_genre_required);
            CompositeTracker.getInstance(context).trackEvent(AnalyticsEvents.Events.FACEBOOK_LINK_UP_ERROR_GENRE);
            return false;
        }

        return true;
    }

    @Override
    public void submit(String cpf, String birthDate, String genre, Context context) {
        if (!validateInput(cpf, birthDate, genre, context)) {
            return;
        }

        view.hideKeyboard();

        view.showProgress();

        // Converts the day-first date to year-first order for the request, e.g. 25/12/1990 becomes
        // 1990-12-25; validateInput has already checked the date.
        final String requestBirthDate = DateUtil.formatDate(
                Long.valueOf(DateUtil.parseDate(birthDate, "dd/MM/yyyy").getTime()), "yyyy-MM-dd");

        final CreateSocialUserRequest request = new CreateSocialUserRequest(fbUserToken,
                "YOUR_CLIENT_ID",
                requestBirthDate,
                cpf,
                genre,
                "sample-app",
                "portal.example",
                fbUserId,
                "facebook");

        final Profile fbProfile = Profile.getCurrentProfile();
        String firstName = null;
        String lastName = null;
        if (fbProfile != null) {
            firstName = fbProfile.getFirstName();
            lastName = fbProfile.getLastName();
        }

        // A missing profile or missing names become empty strings rather than null in the request.
        request.setFirstName(firstName == null ? "" : firstName);
        request.setLastName(lastName == null ? "" : lastName);

        // Each UUID without hyphens gives 32 hexadecimal characters, so every submit sends a fresh
        // random login and password.
        String _login = UUID.randomUUID().toString().replace("-", "");
        String _password = UUID.randomUUID().toString().replace("-", "");
        request.setLogin(_login);
        request.setPassword(_password);

        disposables.add(serviceAccount.createSocialUser(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(createSocialUserResponse -> {
                    // This lookup by the created login is not added to disposables and its
                    // handlers are empty, so the success path below runs at once without waiting
                    // for it.
                    serviceAccount.getFBUserSponsoredByLogin(
                            createSocialUserResponse.getLogin())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(userSponsoredComplementResponse -> {

                            }, throwable -> {

                            });

                    CompositeTracker.getInstance(context).trackEvent(AnalyticsEvents.Events.FACEBOOK_LINK_UP_SUCCESS);

                    view.hideProgress();
                    view.showSuccessDialog();
                }, throwable -> {
                    // Only UnknownHostException gets the network-unavailable message; HTTP and all
                    // other errors show the generic one, and every branch hides the progress
                    // dialog.
                    if (throwable instanceof CustomHttpException) {
                        view.showGenericError();
                        view.hideProgress();
                    } else if (throwable instanceof UnknownHostException) {
                        view.showNetworkError();
                        view.hideProgress();
                    } else {
                        view.showGenericError();
                        view.hideProgress();
                    }
                }));
    }


    @Override
    public void destroy() {
        // Hiding progress needs the view, so it runs before the view reference is cleared.
        view.hideProgress();
        view = null;
        // Disposing cancels a pending creation request; since the composite is then nulled, the
        // presenter cannot be reused after destroy.
        disposables.dispose();
        disposables = null;
        serviceAccount = null;
    }

}
