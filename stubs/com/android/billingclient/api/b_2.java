// Stand-in for the billing service's client: there is no store here, so it answers unpaid. Every
// answer comes later through the main looper, never inside the call. Only a test's own call to
// setHeldPurchases makes a product held.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class b_2 {
    private static final Set<String> heldProductIds = new LinkedHashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final g purchasesListener;

    private b_2(g purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: the products held from now on (none when called with none). */
    public static void setHeldPurchases(String... productIds) {
        heldProductIds.clear();
        Collections.addAll(heldProductIds, productIds);
    }

    public static b_3 b(Context context) {
        return new b_3();
    }

    /** Builds the client. */
    public static class b_3 {
        private g purchasesListener;

        /** Sets the listener that hears of purchases made through the flow. */
        public b_3 b(g purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        public b_2 a() {
            return new b_2(purchasesListener);
        }
    }

    /** Connects, then answers OK. */
    public void e(final d listener) {
        handler.post(() -> listener.a(0));
    }

    /** Answers the details of each asked product. */
    public void d(i params, final j listener) {
        final List<h> details = new ArrayList<>();
        // Every asked id gets details here; the real service answers only for products the store
        // knows.
        for (String productId : params.productIds) {
            details.add(new h(productId));
        }
        handler.post(() -> listener.a(0, details));
    }

    /** The held purchases; this store sells in-app products only. */
    public PurchasesResult c(String type) {
        // The type is ignored here; the real client returns only purchases of the asked type.
        List<f> purchases = new ArrayList<>();
        for (String productId : heldProductIds) {
            purchases.add(new f(productId));
        }
        return new PurchasesResult(purchases);
    }

    /** Runs the purchase flow: the listener hears 1 (cancelled) unless the product is held. */
    public void a(Activity activity, e params) {
        final String productId = params.details == null ? null : params.details.a();
        handler.post(() -> {
            if (heldProductIds.contains(productId)) {
                purchasesListener.a(0, Collections.singletonList(new f(productId)));
            } else {
                purchasesListener.a(1, null);
            }
        });
    }

    /** The answer to c: the held purchases. */
    public static class PurchasesResult {
        private final List<f> purchases;

        PurchasesResult(List<f> purchases) {
            this.purchases = purchases;
        }

        public List<f> a() {
            return purchases;
        }
    }
}
