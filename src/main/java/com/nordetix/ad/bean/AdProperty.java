package com.nordetix.ad.bean;

/**
 * Ad-control setting of one kind of ad: whether it is open and how often a day it may show.
 */
public class AdProperty {
	private boolean open;
	private int showTimeOneDay;

	/**
	 * Used when the ad control can't be reached: open, once a day.
	 */
	public static AdProperty getDefaultAdProperty() {
		AdProperty property = new AdProperty();
		property.setOpen(true);
		property.setShowTimeOneDay(1);
		return property;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public int getShowTimeOneDay() {
		return showTimeOneDay;
	}

	public void setShowTimeOneDay(int showTimeOneDay) {
		this.showTimeOneDay = showTimeOneDay;
	}
}
