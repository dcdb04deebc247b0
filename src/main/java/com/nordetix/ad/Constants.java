/*
 * Holds one day in milliseconds, used for the property request delay and the show control period.
 */
package com.nordetix.ad;

public class Constants {
    
    private static final long ONE_DAY = 24 * 3600 * 1000;
    public static final long AD_PROPERTY_REQUEST_DELAY_TIME = ONE_DAY;
    public static final long AD_SHOW_CONTROL_TIME = ONE_DAY;
}
