// Stand-in for IGAW's commerce constants (see IgawCommon): the currency and payment method IgawHelper uses.
package com.igaworks.commerce;

public class IgawCommerce {

    public enum Currency { KR_KRW }

    public enum IgawPaymentMethod { MobilePayment }
}
