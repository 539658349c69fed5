/*
 * Retrofit endpoints for the configuration and the FAQ. Both send fixed static headers asking for
 * JSON in pt-BR with an access token of "0", and their leading slashes resolve against the root of
 * the Retrofit base URL's host.
 */
package br.com.bellalio.wifi.http;

import br.com.bellalio.wifi.domain.Config;
import br.com.bellalio.wifi.domain.FaqQuestion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CmService {

    @GET("/config/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Accept-Language: pt-BR",
            "X-MIP-ACCESS-TOKEN:0"
    })
    Call<Config> getConfig();

    @GET("/faq/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Accept-Language: pt-BR",
            "X-MIP-ACCESS-TOKEN:0"
    })
    Call<List<FaqQuestion>> getFaq();
}
