package com.nordetix.ad.preference;

/**
 * Ad-control setting of the interstitial.
 */
public class AdPreference extends AbsAdPreference {
}
