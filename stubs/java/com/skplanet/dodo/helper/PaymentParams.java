// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.helper.PaymentParams: what one payment
// request asks the store for.
package com.skplanet.dodo.helper;

public class PaymentParams {
    private final String appId;
    private final String pId;
    private String productName;
    private String tid;
    private String bpInfo;

    private PaymentParams(String appId, String pId) {
        this.appId = appId;
        this.pId = pId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPId() {
        return pId;
    }

    public String getProductName() {
        return productName;
    }

    /** The app's own id of this transaction. */
    public String getTid() {
        return tid;
    }

    /** The app's data that the store passes through with the purchase. */
    public String getBpInfo() {
        return bpInfo;
    }

    public static class Builder {
        private final PaymentParams params;

        public Builder(String appId, String pId) {
            params = new PaymentParams(appId, pId);
        }

        public Builder addProductName(String productName) {
            params.productName = productName;
            return this;
        }

        public Builder addTid(String tid) {
            params.tid = tid;
            return this;
        }

        public Builder addBpInfo(String bpInfo) {
            params.bpInfo = bpInfo;
            return this;
        }

        public PaymentParams build() {
            return params;
        }
    }
}
