package com.nordetix.ad.preference;

/**
 * Ad-control setting of the maker's popup.
 */
public class CustomAdPreference extends AbsAdPreference {
}
