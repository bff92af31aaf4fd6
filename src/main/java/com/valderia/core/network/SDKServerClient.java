/*
 * Gateway for SDK server calls: create makes Retrofit services from one cached Retrofit, and
 * enqueue runs a call and sorts its outcome into the listener's success or error method.
 */
package com.valderia.core.network;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.ui.core.utils.ConfigManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Calls to the SDK server (settings' sdk_host) through Retrofit interfaces made by create. enqueue
 * hands the listener the answer when its code is 0, otherwise a BranelinSDKError: in the
 * "SDKErrorDomainSDKServer" domain with the server's code and message, or code 100010 when the
 * server can't be reached or answers no JSON. The listener runs on a network thread.
 */
public class SDKServerClient {
    public static final int NETWORK_ERROR = 100010;

    public interface Listener {
        void onSuccess(SDKServerResponse response);

        void onError(BranelinSDKError error);
    }

    /**
     * Shared between create calls and guarded by create's class lock; it is rebuilt whenever the
     * configured sdk_host no longer equals its base URL, and services made earlier keep the old
     * instance.
     */
    private static Retrofit retrofit;

    public static synchronized <T> T create(Context context, Class<T> api) {
        String host = ConfigManager.getStringConfig(ConfigManager.ConfigName.SDK_HOST, context);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(host)) {
            // Scalars comes first so String bodies, such as the event log's, are sent as plain
            // text; SDKServerResponse answers fall through to ResponseConverterFactory.
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(new ResponseConverterFactory())
                    .build();
        }
        return retrofit.create(api);
    }

    public static void enqueue(Call<SDKServerResponse> call, final Listener listener) {
        call.enqueue(new Callback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                SDKServerResponse answer = response.body();
                // Retrofit gives no body for a non-2xx status, so a 500 reaches the listener as
                // code 100010 with the message "Network Error:HTTP 500".
                if (answer == null) {
                    listener.onError(networkError("HTTP " + response.code(), null));
                } else if (answer.isSuccess()) {
                    listener.onSuccess(answer);
                } else {
                    // The server's code serves as both the error's own code and its domain code;
                    // for example {"code": 2001} gives error 2001.
                    listener.onError(BranelinSDKError.newBuilder(answer.getCode())
                            .setErrorDomain(BranelinSDKError.DOMAIN_SDK_SERVER)
                            .setDomainCode(answer.getCode())
                            .setDomainMessage(answer.getMessage())
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Reached when the host can't be reached or the converter throws; a null exception
                // message shows as "null".
                listener.onError(networkError(String.valueOf(t.getMessage()), t));
            }
        });
    }

    private static BranelinSDKError networkError(String message, Throwable t) {
        return BranelinSDKError.newBuilder(NETWORK_ERROR).setClientMessage("Network Error:" + message).setException(t).build();
    }

    private static class ResponseConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit ask the next factory for other answer types.
            if (type != SDKServerResponse.class) {
                return null;
            }
            return new Converter<ResponseBody, SDKServerResponse>() {
                @Override
                public SDKServerResponse convert(ResponseBody value) throws IOException {
                    try {
                        return SDKServerResponse.parse(value.string());
                    } catch (org.json.JSONException e) {
                        // Wrapped as IOException so Retrofit hands it to onFailure, where it
                        // becomes a network error.
                        throw new IOException("not an SDK server answer", e);
                    }
                }
            };
        }
    }
}
