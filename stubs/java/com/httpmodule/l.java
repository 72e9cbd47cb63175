// Stand-in for the ad SDK's HTTP callback under its short name com.httpmodule.l: HttpCallback with the short
// names of onResponse and onFailure. It is enqueued through k, which answers with ak.
package com.httpmodule;

import java.io.IOException;

public abstract class l extends HttpCallback {

    public abstract void a(k request, ak response);

    public abstract void a(k request, IOException e);

    @Override
    public final void onResponse(HttpRequest request, HttpResponse response) {
        a((k) request, (ak) response);
    }

    @Override
    public final void onFailure(HttpRequest request, IOException e) {
        a((k) request, e);
    }
}
