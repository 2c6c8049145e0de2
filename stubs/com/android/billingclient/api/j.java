// Stand-in for the billing service's product details listener.
package com.android.billingclient.api;

import java.util.List;

public interface j {
    /** The details of the asked products, with this response code; 0 is OK. */
    void a(int responseCode, List<h> details);
}
