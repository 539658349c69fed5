/*
 * Implements AccountRepository by calling RestAccount through one Retrofit client that getInstance
 * builds on its first call. getInstance takes its base URL and an optional access token from the
 * ACCOUNT_SERVICE config entry, and it stores the Context that the Facebook lookups later need.
 * Registration and recovery convert HTTP error bodies back into ServiceResponse values, wrap each
 * response in a Result and compose it through a WorkerOperator. The social calls instead raise
 * CustomHttpException on a non-success status, and on success they persist the credentials and
 * cache the sponsored user before emitting.
 */
package br.com.bellalio.wifi.account.domain.repository.service;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.Account;
import br.com.bellalio.wifi.account.domain.CreateSocialUserRequest;
import br.com.bellalio.wifi.account.domain.CreateSocialUserResponse;
import br.com.bellalio.wifi.account.domain.RecoverAccount;
import br.com.bellalio.wifi.account.domain.UserSponsored;
import br.com.bellalio.wifi.account.domain.cache.UserSponsoredCache;
import br.com.bellalio.wifi.account.domain.exception.CustomHttpException;
import br.com.bellalio.wifi.account.domain.exception.NullOrEmptyServiceResponseException;
import br.com.bellalio.wifi.account.domain.operator.WorkerOperator;
import br.com.bellalio.wifi.account.domain.repository.AccountRepository;
import br.com.bellalio.wifi.account.domain.request.ClaroRegistrationRequest;
import br.com.bellalio.wifi.account.domain.request.NetRegistrationRequest;
import br.com.bellalio.wifi.account.domain.request.PreAuthRequest;
import br.com.bellalio.wifi.account.domain.response.PreAuthResponse;
import br.com.bellalio.wifi.account.domain.response.Result;
import br.com.bellalio.wifi.account.domain.response.ServiceResponse;
import br.com.bellalio.wifi.account.domain.response.UserSponsoredComplementResponse;
import br.com.bellalio.wifi.domain.ConfigServiceEntity;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;
import br.com.bellalio.wifi.http.HttpClientHelper;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.StringUtil;

import app.wifi.connection.PreferencesUtil;

import com.moczul.ok2curl.CurlInterceptor;

import timber.log.Timber;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceAccount implements AccountRepository {

    /**
     * Used for the connect, read and write timeouts alike, so each phase of a request may take up
     * to 45 seconds.
     */
    public static final int TIMEOUT_SECONDS = 45;
    /**
     * Base URL used when the config has no ACCOUNT_SERVICE entry or the constructor receives a
     * null url.
     */
    private static final String HOST_URL = "https://account-api.example/";
    /**
     * Replaced on every getInstance call, so the Facebook lookups use the Context from the most
     * recent caller, not the first one.
     */
    private static Context sContext;
    private static ServiceAccount instance;
    /**
     * Kept after the service is created because getResponseFromThrowable asks it for converters to
     * parse error bodies.
     */
    private Retrofit retrofit;
    private RestAccount accountService;
    /**
     * One operator instance is shared by the Net and Claro save paths; recovery has its own
     * because its Result type differs.
     */
    private WorkerOperator<Result<Account>> accountOperator = new WorkerOperator<>();
    private WorkerOperator<Result<RecoverAccount>> recoverOperator = new WorkerOperator<>();

    private ServiceAccount(final OkHttpClient client, String url) {
        if (url == null) {
            url = HOST_URL;
        }
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        accountService = retrofit.create(RestAccount.class);
    }

    /**
     * Claro registration sends the document and cellphone through StringUtil.onlyDigits and
     * formats the birth date as dd/MM/yyyy; the other fields are copied unchanged.
     */
    private ClaroRegistrationRequest createClaroRegistrationRequest(final Account account) {
        return new ClaroRegistrationRequest.Builder()
                .document(StringUtil.onlyDigits(account.cpfCnpj))
                .dateOfBirth(StringUtil.formatDate(account.birthDate, "dd/MM/yyyy"))
                .cellphone(StringUtil.onlyDigits(account.phone))
                .email(account.email)
                .login(account.login)
                .password(account.password)
                .build();
    }

    /**
     * Sets success from isSuccessful and takes the message from the success or the error
     * description to match. Callers only pass responses that already passed isValid, and a null
     * instance leaves the response field unset.
     */
    private <T> Result<T> createFromServiceResponse(final ServiceResponse response,
                                                    final T instance,
                                                    final Class<T> clazz) {
        final Result<T> accountWrapperResult = new Result<>();
        if (instance != null) accountWrapperResult.response = instance;
        if (response.isSuccessful()) {
            accountWrapperResult.success = true;
            accountWrapperResult.message = response.success.description;
        } else {
            accountWrapperResult.success = false;
            accountWrapperResult.message = response.error.description;
        }
        return accountWrapperResult;
    }

    /**
     * Net registration, unlike Claro, sends the netId as its net code and has no birth date or
     * phone.
     */
    private NetRegistrationRequest createNetRegistrationRequest(final Account account) {
        return new NetRegistrationRequest.Builder()
                .document(StringUtil.onlyDigits(account.cpfCnpj))
                .netCode(account.netId)
                .email(account.email)
                .login(account.login)
                .password(account.password)
                .build();
    }

    /**
     * OkHttp runs application interceptors in the order they were added: the curl logger first,
     * then the header injector, then the logging interceptor.
     */
    private static OkHttpClient createOkHttpClient(Map<String, String> headers) {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new CurlInterceptor(msg -> Timber.d("Ok2Curl: %s", msg)))
                .addInterceptor(HttpClientHelper.headersInterceptor(headers))
                .addInterceptor(HttpClientHelper.loggingInterceptor())
                .build();
    }

    /**
     * A missing or invalid body becomes a NullOrEmptyServiceResponseException error, so downstream
     * code only ever sees a complete Result.
     */
    private Observable<Result<Account>> getAccountResult(final Account account,
                                                     final ServiceResponse response) {
        if (response != null && response.isValid()) {
            return Observable.just(createFromServiceResponse(response, account, Account.class));
        }
        return Observable.error(new NullOrEmptyServiceResponseException());
    }

    /**
     * Only the first call reads the config and builds the client; later calls just update
     * sContext, so URL or token changes made after that first call take no effect.
     */
    public static ServiceAccount getInstance(Context context) {
        sContext = context;
        if (instance == null) {
            String url = HOST_URL;
            ConfigServiceEntity configService = ConfigWrapper.getInstance().findService("ACCOUNT_SERVICE");
            Map<String, String> headers = HeadersServiceWrapper.defaultHeaders(context);
            if (configService != null) {
                url = configService.getUrl(HOST_URL);
                String token = configService.getAccessToken("");
                // The token header is added only when the configured value is non-empty, so an
                // absent token sends just the default headers.
                if (token != null && !token.isEmpty()) {
                    headers.put("X-MIP-ACCESS-TOKEN", token);
                }
            }
            final OkHttpClient client = createOkHttpClient(headers);
            instance = new ServiceAccount(client, url);
        }
        return instance;
    }

    private Observable<Result<RecoverAccount>> getRecoveryResult(
            final ServiceResponse response) {
        if (response != null && response.isValid()) {
            return Observable.just(createFromServiceResponse(response, null, RecoverAccount.class));
        }
        return Observable.error(new NullOrEmptyServiceResponseException());
    }

    // Emits the converted error body, or re-emits the original error when there is none.
    private <T> Observable<T> resumeFromThrowable(final Throwable throwable, Class<T> clazz) throws IOException {
        final T response = getResponseFromThrowable(throwable, clazz);
        return response != null ? Observable.just(response) : Observable.error(throwable);
    }

    // Converts the error body of an HTTP failure into the given type, or returns null.
    private <T> T getResponseFromThrowable(final Throwable throwable, Class<T> clazz) throws IOException {
        // Errors other than HttpException, such as a connection timeout, yield null, so
        // resumeFromThrowable re-emits them unchanged.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            final Response response = httpException.response();
            if (response != null && response.errorBody() != null) {
                // The converter is looked up by type alone, so an empty annotation array is
                // enough; a parse failure throws IOException, which the enclosing
                // onErrorResumeNext turns into an error.
                return this.retrofit
                        .<T>responseBodyConverter(clazz, new java.lang.annotation.Annotation[]{})
                        .convert(response.errorBody());
            }
        }
        return null;
    }

    private Observable<Result<Account>> saveClaroAccount(final Account account) {
        // Resuming from the error body lets a rejected registration, such as a 400 with a JSON
        // ServiceResponse, reach getAccountResult as an unsuccessful Result rather than as a
        // stream error.
        return accountService
                .saveClaroAccount(createClaroRegistrationRequest(account))
                .onErrorResumeNext((Throwable throwable) -> resumeFromThrowable(throwable, ServiceResponse.class))
                .flatMap(response -> getAccountResult(account, response))
                .compose(accountOperator);
    }

    private Observable<Result<Account>> saveNetAccount(final Account account) {
        return accountService
                .saveNetAccount(createNetRegistrationRequest(account))
                .onErrorResumeNext((Throwable throwable) -> resumeFromThrowable(throwable, ServiceResponse.class))
                .flatMap(response -> getAccountResult(account, response))
                .compose(accountOperator);
    }

    @Override
    public Observable<Result<RecoverAccount>> recoverAccount(final Account account) {
        // The document is sent digits-only, and because no instance is passed to
        // createFromServiceResponse, the Result carries only the success flag and message.
        return accountService
                .recoverAccount(StringUtil.onlyDigits(account.cpfCnpj))
                .onErrorResumeNext((Throwable throwable) -> resumeFromThrowable(throwable, ServiceResponse.class))
                .flatMap(this::getRecoveryResult)
                .compose(recoverOperator);
    }

    @Override
    public Observable<Result<Account>> saveAccount(final Account account) {
        // A null account is reported through the Observable rather than thrown, so subscribers
        // handle it like any other failure.
        if (account == null) {
            return Observable.error(
                    new IllegalStateException("Received a null account"));
        }
        // An operator of 1 goes to the Net endpoint and 2 to the Claro endpoint; any other value,
        // for example 3, emits IllegalStateException without making a request.
        switch (account.operator) {
            case 1:
                return saveNetAccount(account);
            case 2:
                return saveClaroAccount(account);
            default:
                return Observable.error(
                        new IllegalStateException("Not a valid operator flavor"));
        }
    }

    @Override
    public Observable<PreAuthResponse> validateAccount(final String username,
                                              final String password) {
        // A rejected pre-auth whose error body parses as PreAuthResponse is emitted as a normal
        // value, so callers must inspect it instead of relying on onError.
        return accountService
                .validateAccount(new PreAuthRequest.Builder()
                        .username(username)
                        .password(password)
                        .build())
                .onErrorResumeNext((Throwable throwable) -> resumeFromThrowable(throwable, PreAuthResponse.class));
    }

    @Override
    public Observable<Result<Account>> getAccount() {
        return null;
    }

    @Override
    public Observable<CreateSocialUserResponse> createSocialUser(CreateSocialUserRequest request) {
        // A non-2xx status throws inside doOnNext, which ends the stream with CustomHttpException;
        // only successful responses reach the map that unwraps the body.
        return accountService.createSocialUser(request)
                .doOnNext(response -> {
                    if (!response.isSuccessful()) {
                        throw new CustomHttpException(response);
                    }
                })
                .map(Response::body);
    }

    @Override
    public Observable<UserSponsoredComplementResponse> getFBUserSponsored(String id, String link) {
        // The checks run in order: the status must be 2xx and the body non-null, or
        // CustomHttpException ends the stream. Only then are the login and token stored, the
        // sponsored flag set and the cache cleared and refilled, so these side effects happen only
        // for a usable user.
        return accountService.getUserSponsored("facebook", id)
                .doOnNext(response -> {
                    if (!response.isSuccessful()) {
                        throw new CustomHttpException(response);
                    }
                    UserSponsored sponsored = response.body();
                    if (sponsored == null) {
                        throw new CustomHttpException(response);
                    }
                    // sContext is always set here, because the instance can only be obtained
                    // through getInstance, which assigns it.
                    FacebookCredentialStore.getInstance(sContext).saveFacebookCredentials(sponsored.getLogin(), sponsored.getAccessToken());
                    PreferencesUtil.setUserSponsored(sContext, true);
                    UserSponsoredCache.getInstance().clear();
                    UserSponsoredCache.getInstance().save(sponsored);
                })
                .map(response -> {
                    UserSponsoredComplementResponse complementResponse = new UserSponsoredComplementResponse();
                    // Any 2xx status is reported as 200, so a 201 reply, for example, becomes code
                    // 200.
                    complementResponse.code = 200;
                    complementResponse.user = response.body();
                    return complementResponse;
                });
    }

    @Override
    public Observable<UserSponsoredComplementResponse> getFBUserSponsoredByLogin(String uid) {
        // Mirrors getFBUserSponsored but looks the user up by login, with uid sent as the login
        // path segment; it has the same checks, side effects and fixed code of 200.
        return accountService.getUserSponsoredByLogin("facebook", uid)
                .doOnNext(response -> {
                    if (!response.isSuccessful()) {
                        throw new CustomHttpException(response);
                    }
                    UserSponsored sponsored = response.body();
                    if (sponsored == null) {
                        throw new CustomHttpException(response);
                    }
                    FacebookCredentialStore.getInstance(sContext).saveFacebookCredentials(sponsored.getLogin(), sponsored.getAccessToken());
                    PreferencesUtil.setUserSponsored(sContext, true);
                    UserSponsoredCache.getInstance().clear();
                    UserSponsoredCache.getInstance().save(sponsored);
                })
                .map(response -> {
                    UserSponsoredComplementResponse complementResponse = new UserSponsoredComplementResponse();
                    complementResponse.code = 200;
                    complementResponse.user = response.body();
                    return complementResponse;
                });
    }

}
