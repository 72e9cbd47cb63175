// Stand-in for the IGAWorks SDK's com.igaworks.commerce.IgawCommerce (analytics service, not to be had here):
// the currency and payment-method constants the app reports with.
package com.igaworks.commerce;

public final class IgawCommerce {
    private IgawCommerce() {
    }

    public enum Currency {
        KR_KRW
    }

    public enum IgawPaymentMethod {
        MobilePayment
    }
}
