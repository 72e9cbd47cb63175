// Stand-in for the ad SDK's HTTP response, com.httpmodule.HttpResponse (no registry serves it): the status and
// the body text of an OkHttp 3 response, the body read in full when the answer comes.
package com.httpmodule;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {
    private final int code;
    private final String message;
    private final String text;

    HttpResponse(Response response) throws IOException {
        code = response.code();
        message = response.message();
        try (ResponseBody body = response.body()) {
            text = body != null ? body.string() : null;
        }
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Body body() {
        return text != null ? new Body(text) : null;
    }

    public Body getBody() {
        return body();
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }

        public String getText() {
            return text;
        }
    }
}
