// Stand-in for the ad service's request: only the test devices it names.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class d {
    final List<String> testDevices;

    private d(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** Builds a request. */
    public static class a_2 {
        private final List<String> testDevices = new ArrayList<>();

        /** Adds a test device. */
        public a_2 c(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public d d() {
            return new d(new ArrayList<>(testDevices));
        }
    }
}
