// Stand-in for IGAW's product category (see IgawCommon): holds the category name.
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
