// Stand-in for the billing service's product details: the product id alone.
package com.android.billingclient.api;

public class h {
    private final String productId;

    h(String productId) {
        this.productId = productId;
    }

    /** The product id. */
    public String a() {
        return productId;
    }
}
