// Stand-in for the billing service's purchase: the product id alone.
package com.android.billingclient.api;

public class f {
    private final String productId;

    f(String productId) {
        this.productId = productId;
    }

    /** The product id. */
    public String d() {
        return productId;
    }
}
