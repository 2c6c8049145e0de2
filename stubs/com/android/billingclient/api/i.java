// Stand-in for the billing service's product details request: the asked product ids.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class i {
    final List<String> productIds;

    private i(List<String> productIds) {
        this.productIds = productIds;
    }

    public static b_2 e() {
        return new b_2();
    }

    /** Builds the request. */
    public static class b_2 {
        private final List<String> productIds = new ArrayList<>();

        /** Asks for these product ids. */
        public b_2 b(List<String> productIds) {
            this.productIds.addAll(productIds);
            return this;
        }

        /** Sets the product type; this store sells in-app products only. */
        public b_2 c(String type) {
            // Ignores the type; the real builder keeps it.
            return this;
        }

        public i a() {
            return new i(new ArrayList<>(productIds));
        }
    }
}
