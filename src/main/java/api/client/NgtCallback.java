/*
 * Abstract Retrofit callback that adds onCompleted and onSuccess hooks, which subclasses must
 * implement alongside Retrofit's onResponse and onFailure.
 */
package api.client;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class NgtCallback<T> implements Callback<T> {
	public abstract void onCompleted(final Call<T> call, final Response<T> response);

	public abstract void onSuccess(final Call<T> call, final Response<T> response);
}
