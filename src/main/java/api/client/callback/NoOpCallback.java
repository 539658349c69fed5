/*
 * Callback for Void-bodied calls in which the completion, success and failure hooks all do
 * nothing, so a request's outcome is ignored.
 */
package api.client.callback;

import api.client.ApiCallback;

import retrofit2.Call;
import retrofit2.Response;

public class NoOpCallback extends ApiCallback<Void> {

    @Override
    public void onCompleted(Call<Void> call, Response<Void> response) {
        //No opt
    }

    @Override
    public void onSuccess(Call<Void> call, Response<Void> response) {
        //No opt
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        //No opt
    }
}
