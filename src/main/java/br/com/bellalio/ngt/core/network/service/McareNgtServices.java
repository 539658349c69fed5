package br.com.bellalio.ngt.core.network.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The NGT tracking calls: one notification action (userId, action, campaignId, notification) is
 * posted as a form to the callback URL, with or without extra headers.
 */
public interface McareNgtServices {

    @FormUrlEncoded
    @POST
    Call<Void> postNgtCallback(@Url String url,
                               @HeaderMap Map<String, String> headers,
                               @Field("userId") String userId,
                               @Field("action") String action,
                               @Field("campaignId") String campaignId,
                               @Field("notification") String notification);

    @FormUrlEncoded
    @POST
    Call<Void> postNgtCallback(@Url String url,
                               @Field("userId") String userId,
                               @Field("action") String action,
                               @Field("campaignId") String campaignId,
                               @Field("notification") String notification);
}
