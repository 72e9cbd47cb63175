/*
 * Static wrappers that forward analytics and commerce events to the IgawAdbrix SDK. These cover
 * first-time experiences, purchases priced in KRW with mobile payment, retention events, and
 * commerce login and home views. Before a login is sent, the user string goes through
 * getAddString, which mixes random letters and digits into it.
 */
package m4u.mobile.user.controller;

import android.app.Activity;

import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.ArrayList;
import java.util.Random;

public class IgawAdbrixAnalyticsController {

    public static void firstTimeExperience(String name) {
        IgawAdbrix.firstTimeExperience(name);
    }

    public static void purchace(Activity activity, String order, String productId, String productName, double price, double priceDiscount, int quantity, String category) {
        IgawAdbrix.purchase(activity, order
                , IgawCommerceProductModel.create(productId, productName, price, priceDiscount, quantity, IgawCommerce.Currency.KR_KRW, IgawCommerceProductCategoryModel.create(category), null)
                , IgawCommerce.IgawPaymentMethod.MobilePayment);
    }

    public static void retentionInApp(String activity, String subActivity) {
        // A null subActivity selects the single-argument retention overload.
        if (subActivity != null) {
            IgawAdbrix.retention(activity, subActivity);
            return;
        }
        IgawAdbrix.retention(activity);
    }

    /**
     * Splitting the base list gives 36 single-character tokens, the letters a to z and the digits
     * 0 to 9, and one is returned, chosen uniformly.
     */
    private static String getRandomString() {
        String base = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9,0";
        Random random = new Random();
        String[] baseArr = base.split(",");
        String ranStr = baseArr[random.nextInt(baseArr.length)];
        return ranStr;
    }

    public static int getRandomLength() {
        // nextInt(5) yields 0 to 4, so the length is 1 to 5 inclusive.
        int length = new Random().nextInt(5) + 1;
        return length;
    }

    public static int getRandomPos(int length) {
        int pos = new Random().nextInt(length);
        return pos;
    }

    public static String getAddString(String str) {
        StringBuffer buf = new StringBuffer(str);

        // Inserts one random character per input character, at positions drawn from the original
        // length, so the result is twice as long and still ends with the input's last character;
        // for example "ab" can become "aYXb". An empty string comes back empty without calling
        // getRandomPos.
        for(int i = 0; i < str.length(); i++) {
            buf.insert(getRandomPos(str.length()), getRandomString());
        }
        return buf.toString();
    }

    public static void commerceUserLogin(Activity activity, String earlyUser){
        IgawAdbrix.Commerce.login(activity, getAddString(earlyUser));
    }

    public static void commerceViewHome(Activity activity){
        IgawAdbrix.Commerce.viewHome(activity);
    }

    /**
     * Unlike the other members this is an instance method. The parameters are final so the
     * anonymous list's initializer block can read them, and the list holds exactly one product.
     */
    public void commerceProductBuy(Activity activity, final String categoryName, final String orderId, final String procuctID,final String procudtName
            ,final double price, final int quantity,final double discount, final String key, final String value){
        final IgawCommerceProductCategoryModel cats = IgawCommerceProductCategoryModel.create(categoryName);
        IgawAdbrix.Commerce.purchaseBulk(activity, orderId,
                new ArrayList<IgawCommerceProductModel>() {{
                    add(new IgawCommerceProductModel()
                            .setProductID(procuctID)
                            .setProductName(procudtName)
                            .setPrice(price)
                            .setQuantity(quantity)
                            .setDiscount(discount)
                            .setCurrency(IgawCommerce.Currency.KR_KRW) // local currency
                            .setCategory(cats)
                            .setExtraAttrs(key, value) // extra attribute
                    );
                }}, // product information
                0.0,
                0.0,
                IgawCommerce.IgawPaymentMethod.MobilePayment // payment method
        );
    }



}
