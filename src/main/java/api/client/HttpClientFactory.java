/*
 * Builds one OkHttpClient when constructed and keeps it for getClient, which returns that same
 * instance on every call. Redirects are off and both read and connect timeouts are 40 seconds.
 * Caller-supplied interceptors are added first, in list order. Full-body logging and a
 * curl-printing interceptor that writes through Timber are added only when the app's
 * ApplicationInfo carries the debuggable flag.
 */
package api.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Classe de Configuração do HttpClient
 * 
 */
public class HttpClientFactory {

	private OkHttpClient client;

	public HttpClientFactory(Context context,ArrayList<Interceptor> interceptorArrayList) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.followRedirects(false);

		// A null or empty list adds no interceptors. OkHttp runs interceptors in the order they
		// were added, so the caller's run before the debug ones.
		if (interceptorArrayList != null && !interceptorArrayList.isEmpty()){
			for (Interceptor interceptor: interceptorArrayList){
				builder.addInterceptor(interceptor);
			}
		}

		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

		logging.setLevel(HttpLoggingInterceptor.Level.BODY);

		// A null context counts as not debuggable, so no request logging is attached.
		boolean debuggable = context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (debuggable) {
			builder.addInterceptor(logging);
			builder.addInterceptor(
					new com.moczul.ok2curl.CurlInterceptor(new com.moczul.ok2curl.logger.Loggable() {
						@Override
						public void log(String message) {
							timber.log.Timber.d(message);
						}
					}))
					.build();
		}

		builder.readTimeout(40, TimeUnit.SECONDS);
		builder.connectTimeout(40, TimeUnit.SECONDS);
		this.client = builder.build();
	}

	public OkHttpClient getClient() {
		return client;
	}
}
