// Stand-in for the ad SDK's HTTP client call, com.httpmodule.HttpRequest (no registry serves it): runs an OkHttp
// 3 call in the background and hands its answer to the callback, on OkHttp's thread. Its constructor takes the
// okhttp3.Call to run.
package com.httpmodule;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpRequest {
    private final Call call;

    public HttpRequest(Call call) {
        this.call = call;
    }

    public void enqueue(final HttpCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(HttpRequest.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse answer;
                try {
                    answer = new HttpResponse(response);
                } catch (IOException e) {
                    callback.onFailure(HttpRequest.this, e);
                    return;
                }
                callback.onResponse(HttpRequest.this, answer);
            }
        });
    }
}
