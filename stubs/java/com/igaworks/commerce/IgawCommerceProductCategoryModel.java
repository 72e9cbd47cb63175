// Stand-in for the IGAWorks SDK's com.igaworks.commerce.IgawCommerceProductCategoryModel (analytics service,
// not to be had here): a product's category, as the logged events show it.
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {
    private final String category;

    private IgawCommerceProductCategoryModel(String category) {
        this.category = category;
    }

    public static IgawCommerceProductCategoryModel create(String category) {
        return new IgawCommerceProductCategoryModel(category);
    }

    @Override
    public String toString() {
        return category;
    }
}
