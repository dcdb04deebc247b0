package com.nordetix.ad.preference;

/**
 * Ad-control setting of the Facebook native ad on the home screen.
 */
public class FBNativeAdHomePreference extends AbsAdPreference {
}
