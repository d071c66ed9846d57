/*
 * Reduces a BaseResponse to a Boolean for a Single. Both success and a failed status arrive
 * through onSuccess carrying isSuccess, while a transport failure or a missing body becomes
 * onError.
 */
package dk.privifen.mobile.rest;

import dk.privifen.common.model.rest.response.BaseResponse;

import io.reactivex.SingleEmitter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BooleanResponseCallback implements Callback<BaseResponse> {
    final SingleEmitter emitter;

    BooleanResponseCallback(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        emitter.onError(t);
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // A non-2xx reply has a null body here and yields Empty response.
        BaseResponse baseResponse = response.body();
        if (baseResponse != null) {
            emitter.onSuccess(Boolean.valueOf(baseResponse.isSuccess()));
        } else {
            emitter.onError(new RuntimeException("Empty response"));
        }
    }
}
