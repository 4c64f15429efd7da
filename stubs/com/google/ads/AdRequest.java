/*
 * Stand-in for the ad SDK's ad request (com.google.ads). It carries nothing; AdView loads nothing.
 */
package com.google.ads;

public class AdRequest {
}
