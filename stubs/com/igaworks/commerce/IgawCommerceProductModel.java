// Stand-in for IGAW's purchased product (see IgawCommon): holds what a purchase event records.
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {

    private final String description;

    private IgawCommerceProductModel(String description) {
        this.description = description;
    }

    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount, int quantity,
                                                  IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, Map<String, String> extraAttrs) {
        // extraAttrs is ignored here, while the IGAW model carries it with the product.
        return new IgawCommerceProductModel(productId + "," + productName + "," + price + "," + discount + "," + quantity + "," + currency + "," + category);
    }

    @Override
    public String toString() {
        return description;
    }
}
