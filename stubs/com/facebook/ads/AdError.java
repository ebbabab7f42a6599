/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads): why an ad did not load.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
