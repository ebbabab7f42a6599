/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads): an ad.
 */
package com.facebook.ads;

public interface Ad {
}
