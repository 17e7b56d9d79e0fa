/*
 * Sends GET requests through one shared OkHttp client and hands parsed results back on the main
 * thread. Each request gets the base address prefixed plus lang and pkg headers. An optional
 * progress bar opens before the call is queued and closes in every completion path before the
 * callback runs. The response body is parsed by Gson into ApiData using the callback's own generic
 * type, and a network failure or a parse error reaches the callback as null.
 */
package com.galvavio.mincmaps.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.galvavio.mincmaps.model.ApiData;
import com.galvavio.mincmaps.ut.Tools;
import com.galvavio.mincmaps.view.view.progress.EasyProgressBar;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiLoading {

    private static ApiLoading apiLoading;

    private final String baseUrl = "http://maps-api.example:3006";

    private OkHttpClient client;


    private Gson gson = new Gson();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls still build only one instance and one client.
     */
    public static synchronized ApiLoading getInstance() {
        if (apiLoading == null) {
            apiLoading = new ApiLoading(new OkHttpClient());
        }

        return apiLoading;
    }

    private ApiLoading(OkHttpClient client) {
        this.client = client;
    }

    /**
     * The url is a path appended to the base address. The callback must be a subclass with a
     * concrete type argument, such as new ApiCallback<ApiData<Foo>>() {...}; otherwise the
     * reflection in onResponse throws and the caller receives null.
     */
    public <T> void get(final Activity activity, String url, final boolean showProgress, final ApiCallback<ApiData<T>> callback) {

        Request.Builder requestBuilder = new Request.Builder().url(baseUrl + url);
        requestBuilder.addHeader("lang", Tools.getCurrentLanguage());
        requestBuilder.addHeader("pkg", activity.getPackageName());

        Request request = requestBuilder.build();

        Call call = client.newCall(request);

        if (showProgress) {
            EasyProgressBar.getInstance().startProgressBar(activity, "", true, false);
            EasyProgressBar.getInstance().setCall(call);
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this on a background thread, so the result is posted to the main
                // looper, where callbacks may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            EasyProgressBar.getInstance().closeProgressBar();
                        }
                        callback.result(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // Reads the full generic type from the callback's superclass. For
                    // ApiCallback<ApiData<List<MapData>>> it yields ApiData<List<MapData>>, which
                    // lets Gson build MapData elements rather than plain maps.
                    Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    final ApiData<T> apiData = gson.fromJson(json, type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showProgress) {
                                EasyProgressBar.getInstance().closeProgressBar();
                            }
                            callback.result(apiData);
                        }
                    });

                } catch (Throwable t) {
                    // Any throwable from the cast or from Gson, such as malformed JSON, is
                    // reported as null, just like a network failure.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showProgress) {
                                EasyProgressBar.getInstance().closeProgressBar();
                            }
                            callback.result(null);
                        }
                    });
                }
            }
        });
    }
}
