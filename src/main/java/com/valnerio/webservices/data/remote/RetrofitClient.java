package com.valnerio.webservices.data.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    /**
     * System property that, when set, replaces the base URL given by ApiUtils, for example to
     * point the app at the local stand-in server (com.valnerio.stubs.ServidorJuego).
     */
    public static final String PROPIEDAD_SERVIDOR = "loteria.servidor";

    private static Retrofit retrofit = null;

    private RetrofitClient() {
    }

    public static Retrofit getClient(String baseUrl) {
        String url = System.getProperty(PROPIEDAD_SERVIDOR, baseUrl);
        // Retrofit rejects base URLs without a trailing slash.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // One instance is kept while the base URL stays the same.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    // Scalars goes first so the pre-built JSON String bodies are sent as they are
                    // instead of being encoded again by Gson as a quoted string.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as the screens update views from them.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
