/*
 * A single call for handing a back-key press to whatever implements it.
 */
package com.core.imosys.ui.facebook;

public interface BackPressHandler {
    void handleBackPress();
}
