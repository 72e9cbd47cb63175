// Stand-in for the IGAWorks SDK's com.igaworks.adbrix.IgawAdbrix (adbrix analytics service, not to be had
// here): events are only logged.
package com.igaworks.adbrix;

import android.app.Activity;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.List;

public final class IgawAdbrix {
    private static final String TAG = "IgawAdbrix";

    private IgawAdbrix() {
    }

    public static void firstTimeExperience(String name) {
        Log.d(TAG, "firstTimeExperience " + name);
    }

    public static void retention(String name) {
        Log.d(TAG, "retention " + name);
    }

    public static void retention(String name, String subName) {
        Log.d(TAG, "retention " + name + " / " + subName);
    }

    public static void purchase(Activity activity, String orderId, IgawCommerceProductModel product,
                                IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.d(TAG, "purchase " + orderId + " " + product + " by " + paymentMethod);
    }

    public static final class Commerce {
        private Commerce() {
        }

        public static void login(Activity activity, String userId) {
            Log.d(TAG, "commerce login " + userId);
        }

        public static void viewHome(Activity activity) {
            Log.d(TAG, "commerce viewHome");
        }

        public static void purchaseBulk(Activity activity, String orderId, List<IgawCommerceProductModel> products,
                                        double discount, double deliveryCharge,
                                        IgawCommerce.IgawPaymentMethod paymentMethod) {
            Log.d(TAG, "commerce purchaseBulk " + orderId + " " + products + " discount " + discount
                    + " delivery " + deliveryCharge + " by " + paymentMethod);
        }
    }
}
