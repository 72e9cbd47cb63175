// Stand-in for the ad SDK's HTTP client call under its short name com.httpmodule.k: HttpRequest with the
// short name of enqueue.
package com.httpmodule;

import okhttp3.Call;

public class k extends HttpRequest {

    public k(Call call) {
        super(call);
    }

    public void a(l callback) {
        enqueue(callback);
    }
}
