/*
 * Declares the account HTTP endpoints for Retrofit, with request and response bodies converted by
 * the Gson converter that ServiceAccount registers. The registration, recovery and pre-auth
 * methods return their body type directly, so the RxJava2 call adapter signals a non-2xx status as
 * an HttpException error. The social-network methods wrap the body in a Response, so every HTTP
 * status arrives as a normal emission that the caller must check itself.
 */
package br.com.bellalio.wifi.account.domain.repository.service;

import br.com.bellalio.wifi.account.domain.CreateSocialUserRequest;
import br.com.bellalio.wifi.account.domain.CreateSocialUserResponse;
import br.com.bellalio.wifi.account.domain.UserSponsored;
import br.com.bellalio.wifi.account.domain.request.ClaroRegistrationRequest;
import br.com.bellalio.wifi.account.domain.request.NetRegistrationRequest;
import br.com.bellalio.wifi.account.domain.request.PreAuthRequest;
import br.com.bellalio.wifi.account.domain.response.PreAuthResponse;
import br.com.bellalio.wifi.account.domain.response.ServiceResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestAccount {

    /**
     * The leading slash makes Retrofit resolve every path against the host root, so any path
     * segment in the configured base URL is dropped.
     */
    @POST("/cm/api/netwifi/user")
    Observable<ServiceResponse> saveNetAccount(@Body final NetRegistrationRequest request);

    @POST("/cm/api/clarowifi/user")
    Observable<ServiceResponse> saveClaroAccount(@Body final ClaroRegistrationRequest request);

    /**
     * The cpf travels only as a path segment and there is no body, yet the JSON Content-Type
     * header is still sent; ServiceAccount passes the value with its non-digit characters
     * stripped.
     */
    @POST("/cm/api/netwifi/changePassword/{cpf}")
    @Headers("Content-Type: application/json")
    Observable<ServiceResponse> recoverAccount(@Path("cpf") final String cpf);

    @POST("/cm/api/preauth")
    @Headers("Content-Type: application/json")
    Observable<PreAuthResponse> validateAccount(@Body final PreAuthRequest request);

    /**
     * Wrapping the body in Response means a 4xx or 5xx reply is emitted rather than raised, and
     * ServiceAccount turns it into a CustomHttpException.
     */
    @POST("/api/mcare-apolo-social-network/socialUser/")
    Observable<Response<CreateSocialUserResponse>> createSocialUser(@Body CreateSocialUserRequest request);

    /**
     * Looks up a user by social network name and that network's id; the lookup by login below
     * differs only in its last path segment.
     */
    @GET("/api/mcare-social-network/socialNetwork/getUser/{socialNetworkName}/socialNetworkId/{socialNetworkId}")
    Observable<Response<UserSponsored>> getUserSponsored(@Path("socialNetworkName") String socialNetworkName,
                                                @Path("socialNetworkId") String socialNetworkId);

    @GET("/api/mcare-social-network/socialNetwork/getUser/{socialNetworkName}/login/{login}")
    Observable<Response<UserSponsored>> getUserSponsoredByLogin(@Path("socialNetworkName") String socialNetworkName,
                                                       @Path("login") String login);

}
