/*
 * Centers each child like its parent class, then scales it uniformly so it fits inside this view's
 * measured bounds with its aspect ratio kept. Scaling runs only when the layout changed and there
 * are children, and always after super.onLayout has placed them.
 */
package com.nordetix.instavideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CenterInsideLayout extends CenterLayout {

	public CenterInsideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CenterInsideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterInsideLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && getChildCount() > 0) {
			int parentWidth = getMeasuredWidth();
			int parentHeight = getMeasuredHeight();
			for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
				View child = getChildAt(i);
				scaleChildCenterInside(child, parentWidth, parentHeight);
			}
		}
	}

	private void scaleChildCenterInside(View child, int parentWidth, int parentHeight) {
		float measuredWidth = child.getMeasuredWidth();
		float measuredHeight = child.getMeasuredHeight();
		// A child with no width or height yet has nothing to fit, so it keeps its scale.
		if (measuredWidth == 0 || measuredHeight == 0) {
			return;
		}
		// The smaller ratio wins so both sides fit: a 200x100 child in a 100x100 parent gives
		// min(0.5, 1.0) = 0.5, so it shows as 100x50. A scale above 1 enlarges small children.
		float scale = Math.min(parentWidth / measuredWidth, parentHeight / measuredHeight);
		child.setScaleX(scale);
		child.setScaleY(scale);
	}

}
