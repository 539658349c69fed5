package api.client;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Routes Retrofit's onResponse to the NgtCallback hooks: onSuccess for a 2xx reply, then
 * onCompleted for every reply.
 */
public abstract class ApiCallback<T> extends NgtCallback<T> {

	@Override
	public void onResponse(final Call<T> call, final Response<T> response) {
		if (response.isSuccessful()) {
			onSuccess(call, response);
		}
		onCompleted(call, response);
	}
}
