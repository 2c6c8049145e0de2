/*
 * Keeps one process-wide ad-free flag and the purchase SKU, handed out by a lazily built
 * singleton. getInstance is synchronized, so racing first calls still share one instance. The flag
 * starts false, so ads count as enabled until setAdFree(true).
 */
package com.zaltevik.auto;

public class AdFreeState {
    private static AdFreeState instance = null;

    private String sku = "sku_adfree";

    private boolean adFree = false;

    // Prevent multiple instances by declaring a private constructor
    private AdFreeState() {

    }

    // MT version
    public static synchronized AdFreeState getInstance() {
        if (instance == null) {
            instance = new AdFreeState();
        }
        return instance;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAdsEnabled() {
        return !adFree;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

}
