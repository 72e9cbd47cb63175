// Stand-in for the ONE store IAP SDK's AIDL parcelable com.valralio.ipc.common.ApiConfigData, as a
// plain Java class: which app calls the store's service and for what API ("IAP").
package com.valralio.ipc.common;

public class ApiConfigData {
    public final String packageName;
    public final String type;

    public ApiConfigData(String packageName, String type) {
        this.packageName = packageName;
        this.type = type;
    }
}
