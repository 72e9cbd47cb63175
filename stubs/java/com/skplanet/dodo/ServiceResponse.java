// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.ServiceResponse: the store service's JSON
// answer to a request.
package com.skplanet.dodo;

public class ServiceResponse {
    private final String content;

    public ServiceResponse(String content) {
        this.content = content;
    }

    public String getContentToString() {
        return content;
    }
}
