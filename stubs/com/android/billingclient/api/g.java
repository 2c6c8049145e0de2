// Stand-in for the billing service's purchases listener.
package com.android.billingclient.api;

import java.util.List;

public interface g {
    /** The purchase flow ended with this response code (0 OK, 1 cancelled) and these purchases. */
    void a(int responseCode, List<f> purchases);
}
