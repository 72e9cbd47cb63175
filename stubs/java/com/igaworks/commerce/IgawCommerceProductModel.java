// Stand-in for the IGAWorks SDK's com.igaworks.commerce.IgawCommerceProductModel (analytics service, not to be
// had here): a bought product, as the logged events show it.
package com.igaworks.commerce;

import java.util.HashMap;
import java.util.Map;

public class IgawCommerceProductModel {
    private String productId;
    private String productName;
    private double price;
    private double discount;
    private int quantity;
    private IgawCommerce.Currency currency;
    private IgawCommerceProductCategoryModel category;
    private final Map<String, String> extraAttrs = new HashMap<>();

    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount,
                                                  int quantity, IgawCommerce.Currency currency,
                                                  IgawCommerceProductCategoryModel category,
                                                  Map<String, String> extraAttrs) {
        IgawCommerceProductModel product = new IgawCommerceProductModel().setProductID(productId)
                .setProductName(productName).setPrice(price).setDiscount(discount).setQuantity(quantity)
                .setCurrency(currency).setCategory(category);
        if (extraAttrs != null) {
            product.extraAttrs.putAll(extraAttrs);
        }
        return product;
    }

    public IgawCommerceProductModel setProductID(String productId) {
        this.productId = productId;
        return this;
    }

    public IgawCommerceProductModel setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public IgawCommerceProductModel setPrice(double price) {
        this.price = price;
        return this;
    }

    public IgawCommerceProductModel setDiscount(double discount) {
        this.discount = discount;
        return this;
    }

    public IgawCommerceProductModel setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public IgawCommerceProductModel setCurrency(IgawCommerce.Currency currency) {
        this.currency = currency;
        return this;
    }

    public IgawCommerceProductModel setCategory(IgawCommerceProductCategoryModel category) {
        this.category = category;
        return this;
    }

    public IgawCommerceProductModel setExtraAttrs(String key, String value) {
        extraAttrs.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return productId + " " + productName + " x" + quantity + " at " + price + " " + currency + " less " + discount
                + " in " + category + " " + extraAttrs;
    }
}
