// Stand-in for the billing service's purchase flow parameters: the product to buy.
package com.android.billingclient.api;

public class e {
    final h details;

    private e(h details) {
        this.details = details;
    }

    public static b_2 p() {
        return new b_2();
    }

    /** Builds the parameters. */
    public static class b_2 {
        private h details;

        /** Sets the product to buy. */
        public b_2 b(h details) {
            this.details = details;
            return this;
        }

        public e a() {
            return new e(details);
        }
    }
}
