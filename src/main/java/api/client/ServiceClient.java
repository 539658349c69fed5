/*
 * Builds a Retrofit instance once, at construction, from the base URL, the OkHttpClient made by
 * HttpClientFactory and a Gson converter. getServices then turns it into McareNgtServices proxies.
 * The fields are assigned before buildRetrofit runs because it reads baseUrl from the instance.
 */
package api.client;

import android.content.Context;

import br.com.bellalio.ngt.core.network.service.McareNgtServices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Classe Cliente do Serviço
 */
public class ServiceClient {
	private Retrofit retrofit;
	private HttpClientFactory httpClient;
	private String baseUrl;
	private Context context;

	public ServiceClient(Context context, String baseUrl, ArrayList<Interceptor> interceptorArrayList) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.httpClient = new HttpClientFactory(this.context, interceptorArrayList);
		this.retrofit = buildRetrofit(this.httpClient);
	}


	private Retrofit buildRetrofit(HttpClientFactory httpClient) {
		// Dates are read and written with a numeric zone offset after the seconds.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		// Retrofit's builder throws if baseUrl is not a valid HTTP URL or its path does not end in
		// a slash.
		Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(httpClient.getClient())
				.addConverterFactory(GsonConverterFactory.create(gson)).build();

		return retrofit;
	}

	/**
	 * Each call creates a new proxy, but all proxies share the one client and converter.
	 */
	public McareNgtServices getServices() {
		return retrofit.create(McareNgtServices.class);
	}
}
