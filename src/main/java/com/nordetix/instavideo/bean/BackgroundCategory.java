/*
 * Describes the background categories a user can pick from. backgroundCategory holds one of three
 * type constants: default, color or image. cateId identifies the entry within that type. getBgList
 * builds the fixed list of ten entries: one default, one color and eight image categories. Because
 * default and color reuse their type constant as cateId, cateId alone is not unique: color and the
 * dot image category both have id 0. An entry is identified by the pair of type and id.
 */
package com.nordetix.instavideo.bean;

import android.content.Context;

import com.nordetix.instavideo.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundCategory  {
	
	
	/**
	 * Values for backgroundCategory, passed as the constructor's first argument.
	 */
	public final static int BACKGROUND_CATE_DEFAULT = -1;
	public final static int BACKGROUND_CATE_COLOR = 0;
	public final static int BACKGROUND_CATE_IMAGE = 1;
	
	/**
	 * The initializer is always overwritten, because the only constructor assigns isPackaged.
	 */
	private boolean isPackaged = true;
	private int cateIconResId;
	private int cateId;
	private String cateIconPath;
	private String cateName;
	private int backgroundCategory;
	
	public BackgroundCategory(int bgCate, int cateId, String cateName, String cateIconPath, boolean isPackaged, int cateIconResId) {
		super();
		this.backgroundCategory = bgCate;
		this.cateName = cateName;
		this.cateIconPath = cateIconPath;
		this.isPackaged = isPackaged;
		this.cateIconResId = cateIconResId;
		this.cateId = cateId;
	}

	public int getBackgroundCategory() {
		return backgroundCategory;
	}

	public int getCateId() {
		return cateId;
	}
	
	public String getCateName() {
		return cateName;
	}
	public String getCateIconPath() {
		return cateIconPath;
	}
	
	public boolean isPackaged() {
		return isPackaged;
	}
	public int getCateIconResId() {
		return cateIconResId;
	}
	
	/**
	 * Each call returns a new list. The order is display order, not id order; classical, id 7,
	 * comes first among the image entries.
	 */
	public static List<BackgroundCategory> getBgList(Context context){
		List<BackgroundCategory> cates = new ArrayList<BackgroundCategory>();
		// The default and color entries both take their name from the app_name string and have no
		// icon path.
		BackgroundCategory cate = new BackgroundCategory(BACKGROUND_CATE_DEFAULT, BACKGROUND_CATE_DEFAULT, context.getString(R.string.app_name), 
				null, true, R.drawable.listitem_bg_default);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_COLOR, BACKGROUND_CATE_COLOR, 
				context.getString(R.string.app_name), null, true, R.drawable.listitem_bg_color);
		cates.add(cate);
		// Image entries pass null for both name and icon path, so getCateName and getCateIconPath
		// return null for them. Only their resource icon is set.
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 
				ImageBackgroundCategory.CATEGORY_CLASSICAL, null, null, true, R.drawable.bg_category_preview_classical);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_DOT, null, null, true, R.drawable.bg_category_preview_dot);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_RECT, null, null, true, R.drawable.bg_category_preview_rect);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_STRIPE, null, null, true, R.drawable.bg_category_preview_stripe);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_FRESH, null, null, true, R.drawable.bg_category_preview_fresh);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_TRUTH, null, null, true, R.drawable.bg_category_preview_truth);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_RULE_IMAGE, null, null, true, R.drawable.bg_category_preview_rule_image);
		cates.add(cate);
		cate = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_CARTON, null, null, true, R.drawable.bg_category_preview_carton);
		cates.add(cate);
		return cates;
	}

}
