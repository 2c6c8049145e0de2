// Stand-in for the billing service's connection listener.
package com.android.billingclient.api;

public interface d {
    /** Setup finished with this response code; 0 is OK. */
    void a(int responseCode);

    /** The service disconnected. */
    void b();
}
