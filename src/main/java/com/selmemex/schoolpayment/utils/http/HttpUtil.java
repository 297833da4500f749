/*
 * Sends form-encoded POST requests through one shared OkHttp client and reports each outcome to a
 * callback. The callback runs on an OkHttp worker thread, not the main thread, so UI work must be
 * posted back. Every request ends in a single onJsonReceived call whose result is 0, an HTTP
 * status code, or -1.
 */
package com.selmemex.schoolpayment.utils.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于OkHttp的表单POST请求，结果在OkHttp的线程回调
 */
public class HttpUtil {

    /**
     * Only the connect timeout is set; read and write use OkHttp's defaults.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * This class always passes null as the reserved argument and ignores the int that the callback
     * returns.
     */
    public interface OnJsonResponse {
        /**
         * @param result 0：成功（2xx且有返回内容），其他：失败
         */
        int onJsonReceived(String reserved, int result, String json);
    }

    public static HttpUtil newOkHttpUtil() {
        return new HttpUtil();
    }

    public void post(String url, Map<String, String> params, final OnJsonResponse onJsonResponse) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map still sends a POST, with an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, including timeouts and cancellation, give result -1 and null
                // json.
                onJsonResponse.onJsonReceived(null, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json = null;
                int result = -1;
                try {
                    if (response.body() != null) {
                        json = response.body().string();
                        // For example, a 404 with a body gives result 404 with the body text in
                        // json, and a 200 gives 0. The result is set only after the body has been
                        // read, so a read failure leaves -1 and null json.
                        result = response.isSuccessful() ? 0 : response.code();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the connection whether or not reading succeeded;
                    // the callback below runs afterwards with the text already in memory.
                    response.close();
                }
                onJsonResponse.onJsonReceived(null, result, json);
            }
        });
    }
}
