// Stand-in for the ad SDK's HTTP callback, com.httpmodule.HttpCallback (no registry serves it). Its callers
// name the answer handler onResponse or onSuccess: onResponse hands on to onSuccess, so either may be
// overridden.
package com.httpmodule;

import java.io.IOException;

public abstract class HttpCallback {

    public void onResponse(HttpRequest request, HttpResponse response) {
        onSuccess(request, response);
    }

    public void onSuccess(HttpRequest request, HttpResponse response) {
    }

    public abstract void onFailure(HttpRequest request, IOException e);
}
