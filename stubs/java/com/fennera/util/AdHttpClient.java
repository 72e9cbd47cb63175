// Stand-in for the Fennera ad SDK's (no registry serves it) HTTP client: a form POST of the parameters,
// run through the SDK's com.httpmodule call.
package com.fennera.util;

import com.httpmodule.HttpRequest;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AdHttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected AdHttpClient() {
    }

    public static HttpRequest request(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return new HttpRequest(CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()));
    }

    public static HttpRequest newCall(String url, Map<String, String> params) {
        return request(url, params);
    }
}
