/*
 * Holds one constant; the private constructor keeps the class from being instantiated.
 */
package com.core.imosys.utils;

public final class AdConfig {
    /** One ad slot per this many downloads. */
    public static final int AD_INTERVAL = 5;

    private AdConfig() {
    }
}
