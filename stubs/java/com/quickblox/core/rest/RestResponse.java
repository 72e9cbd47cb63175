package com.quickblox.core.rest;

/**
 * Stand-in for QuickBlox's com.quickblox.core.rest.RestResponse (SDK 3.x): the body of a reply,
 * which the query's parser reads.
 */
public class RestResponse {

    private final String rawBody;

    public RestResponse(String rawBody) {
        this.rawBody = rawBody;
    }

    public String getRawBody() {
        return rawBody;
    }
}
