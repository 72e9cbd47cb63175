// Stand-in for the ONE store IAP SDK's com.valralio.client.exception.ServiceNotFoundException
// (the SDK is not served by any registry): the store's billing service can't be found to bind.
package com.valralio.client.exception;

public class ServiceNotFoundException extends Exception {
    public ServiceNotFoundException(String message) {
        super(message);
    }
}
