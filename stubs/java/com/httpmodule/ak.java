// Stand-in for the ad SDK's HTTP response under its short name com.httpmodule.ak: HttpResponse with the short
// names of isSuccessful, message and body (whose d() is its text).
package com.httpmodule;

import java.io.IOException;

import okhttp3.Response;

public class ak extends HttpResponse {

    ak(Response response) throws IOException {
        super(response);
    }

    public boolean d() {
        return isSuccessful();
    }

    public String e() {
        return message();
    }

    public Body h() {
        HttpResponse.Body body = body();
        return body != null ? new Body(body.string()) : null;
    }

    public static class Body extends HttpResponse.Body {
        Body(String text) {
            super(text);
        }

        public String d() {
            return string();
        }
    }
}
