// Stand-in for the ONE store IAP SDK's com.valralio.security.VerifierInterface: whether a calling
// process is the genuine store service.
package com.valralio.security;

public interface VerifierInterface {
    boolean isValid(int uid);
}
