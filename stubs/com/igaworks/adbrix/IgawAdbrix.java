// Stand-in for IGAW's adbrix event tracker (see IgawCommon): records each event in IgawCommon.events.
package com.igaworks.adbrix;

import android.content.Context;

import com.igaworks.IgawCommon;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

    public static void firstTimeExperience(String event) {
        IgawCommon.events.add("firstTimeExperience " + event);
    }

    public static void firstTimeExperience(String event, String param) {
        IgawCommon.events.add("firstTimeExperience " + event + " " + param);
    }

    public static void retention(String event) {
        IgawCommon.events.add("retention " + event);
    }

    public static void retention(String event, String param) {
        IgawCommon.events.add("retention " + event + " " + param);
    }

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod method) {
        IgawCommon.events.add("purchase " + orderId + " " + product + " " + method);
    }
}
