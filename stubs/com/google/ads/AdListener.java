/*
 * Stand-in for the ad SDK's listener type (com.google.ads). The app only clears it, so it has no
 * callbacks; the stand-in AdView never calls one.
 */
package com.google.ads;

public interface AdListener {
}
