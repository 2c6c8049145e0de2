package com.zaltevik.auto;

/**
 * Whether the device language is one of the regional languages that MainActivity lists.
 */
public class LanguageFlags {
    /**
     * Plain int flags rather than an enum, so any other value matches neither constant.
     */
    public static final int DEFAULT = 0;
    public static final int REGIONAL = 1;
}
