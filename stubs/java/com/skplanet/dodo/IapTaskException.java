// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.IapTaskException: a request could not be
// built or sealed for the store's service.
package com.skplanet.dodo;

class IapTaskException extends Exception {
    IapTaskException(Throwable cause) {
        super(cause);
    }
}
