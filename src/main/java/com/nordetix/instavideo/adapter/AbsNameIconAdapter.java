/*
 * Base list adapter for rows showing an icon with a name. Subclasses supply the count, the items
 * and a per-position icon and name. getView then picks the icon source in a fixed priority:
 * bitmap, then drawable, then resource id. Scale type and text visibility are applied on every
 * getView call. Layout and background are used only when a row is first inflated, so they should
 * be set before the list is first drawn.
 */
package com.nordetix.instavideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nordetix.instavideo.R;

/** 只有图标和下方名称的适配器 */
public abstract class AbsNameIconAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private int mIconImageViewWidth;
	private int mIconImageViewHeight;
	
	private ScaleType mScaleType = ScaleType.CENTER;
	
	/**
	 * Names start hidden. setTextVisibility must be called to show them.
	 */
	private int textVisibility=View.GONE;
	
	public AbsNameIconAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		
		// The fallback icon size is the item dimension minus the padding on both sides. For
		// example, a width of 60px with a padding of 5px gives 50px.
		int iconPadding = context.getResources().getDimensionPixelSize(R.dimen.list_operation_padding_ver);
		mIconImageViewWidth = context.getResources().getDimensionPixelSize(R.dimen.listitem_name_icon_width) - 2 * iconPadding;
		mIconImageViewHeight = context.getResources().getDimensionPixelSize(R.dimen.listitem_name_icon_height) - 2 * iconPadding;
	}
	
	private int backgroundResId;
	
	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	private int layoutId=R.layout.listitem_name_icon;
	
	public void setViewContentLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the layout and background they were inflated with, so later calls to
		// setViewContentLayout or setBackgroundResId affect only new rows.
		if(convertView == null){
			convertView = mInflater.inflate(layoutId, parent, false);
			if(backgroundResId != 0){
				convertView.setBackgroundResource(backgroundResId);
			}
		}
		
		ImageView iv=(ImageView) convertView.findViewById(R.id.iv_icon);
		iv.setScaleType(mScaleType);
		
		TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
		tv.setVisibility(textVisibility);
		Bitmap iconBitmap=getIconBitmap(position);
		Drawable iconDrawable=getIconDrawable(position);
		// A non-null bitmap wins. A drawable is used only when getIconBitmap returns null.
		if(iconBitmap!=null){
			iv.setImageBitmap(iconBitmap);
		}else if(iconDrawable!=null){
			if(iconDrawable instanceof BitmapDrawable){
				BitmapDrawable bd=((BitmapDrawable) iconDrawable);
				// Tiling is cleared only when the bitmap is larger than the view in both width and
				// height. A bitmap larger in only one direction keeps its tile mode.
				if(bd.getBitmap().getWidth() > getIconImageViewWidth(iv) && bd.getBitmap().getHeight() > getIconImageViewHeight(iv)){
					bd.setTileModeXY(null, null);
				}
			}
			iv.setImageDrawable(iconDrawable);
		}else{
			// With no bitmap and no drawable, the abstract getIconResId supplies the icon.
			iv.setImageResource(getIconResId(position));
		}
		// getName returns null unless a subclass overrides it.
		tv.setText(getName(position));
		return convertView;
	}
	
	private int getIconImageViewWidth(ImageView iconImageView) {
		int iconImageViewWidth = iconImageView.getMeasuredWidth();
		// Before layout the measured width is 0, so the size computed in the constructor is used
		// instead.
		if(iconImageViewWidth == 0){
			iconImageViewWidth = mIconImageViewWidth;
		}
		return iconImageViewWidth;
	}
	
	private int getIconImageViewHeight(ImageView iconImageView) {
		int iconImageViewHeight = iconImageView.getMeasuredHeight();
		if(iconImageViewHeight == 0){
			iconImageViewHeight = mIconImageViewHeight;
		}
		return iconImageViewHeight;
	}
	
	public void setIconScaleType(ScaleType scaleType){
		mScaleType = scaleType;
	}
	
	/**
	 * 获取到name文本
	 */
	public String getName(int position){
		return null;
	};
	
	public abstract int getIconResId(int position);
	
	public Bitmap getIconBitmap(int position){
		return null;
	}
	
	/**
	 * 获取到图标的Drawable
	 */
	public Drawable getIconDrawable(int position){
		return null;
	}
	
	public void setTextVisibility(int textVisibility) {
		this.textVisibility = textVisibility;
	}
}
