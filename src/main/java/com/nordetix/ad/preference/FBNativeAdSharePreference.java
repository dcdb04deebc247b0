package com.nordetix.ad.preference;

/**
 * Ad-control setting of the Facebook native ad on the share screen.
 */
public class FBNativeAdSharePreference extends AbsAdPreference {
}
