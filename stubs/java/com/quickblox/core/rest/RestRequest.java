package com.quickblox.core.rest;

import com.quickblox.core.RestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for QuickBlox's com.quickblox.core.rest.RestRequest (SDK 3.x): the method and
 * parameters a query fills in.
 */
public class RestRequest {

    private final Map<String, Object> parameters = new LinkedHashMap<>();
    private RestMethod method = RestMethod.GET;

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setMethod(RestMethod method) {
        this.method = method;
    }
}
