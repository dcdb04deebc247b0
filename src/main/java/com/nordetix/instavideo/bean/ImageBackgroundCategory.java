/*
 * Integer ids 0 to 7 for the image background categories. BackgroundCategory.getBgList uses them
 * as the cateId of its image entries, listed in a different order from these values.
 */
package com.nordetix.instavideo.bean;

public class ImageBackgroundCategory {


	public static final int CATEGORY_DOT = 0;
	public static final int CATEGORY_RECT = 1;
	public static final int CATEGORY_RULE_IMAGE = 2;
	public static final int CATEGORY_CARTON = 3;
	public static final int CATEGORY_STRIPE = 4;
	public static final int CATEGORY_FRESH = 5;
	public static final int CATEGORY_TRUTH = 6;
	public static final int CATEGORY_CLASSICAL = 7;
	
}
