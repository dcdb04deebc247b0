/*
 * A ViewGroup that measures every child against its own measured size and lays each one out
 * centered, telling an optional listener when a touch goes down. super.onMeasure must run first
 * because measureChild reads getMeasuredWidth/Height. layoutChild then centers children using the
 * sizes that measuring produced. A child whose layout params are null is skipped during measuring.
 */
package com.nordetix.instavideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CenterLayout extends ViewGroup {
	private OnTouchCenterLayoutListener onTouchCenterLayoutListener;
	public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				measureChild(child);
			}
		}
	}

	private void measureChild(View child) {
		LayoutParams layoutParams = child.getLayoutParams();
		if (layoutParams != null) {
			int childParamsWidth = layoutParams.width;
			int childParamsHeight = layoutParams.height;
			int widthMeasureSpec = measureLayoutSize(childParamsWidth, getMeasuredWidth());
			int heightMeasureSpec = measureLayoutSize(childParamsHeight, getMeasuredHeight());
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * WRAP_CONTENT lets the child grow up to the parent size and MATCH_PARENT forces the parent
	 * size. A positive pixel size is used exactly, and anything else, such as zero, leaves the
	 * child unconstrained.
	 */
	private int measureLayoutSize(int childParamsSize, int parentSize) {
		int measureSpec;
		if (childParamsSize == LayoutParams.WRAP_CONTENT) {
			measureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
		} else if (childParamsSize == LayoutParams.MATCH_PARENT) {
			measureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
		} else if (childParamsSize > 0) {
			measureSpec = MeasureSpec.makeMeasureSpec(childParamsSize, MeasureSpec.EXACTLY);
		} else {
			measureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.UNSPECIFIED);
		}
		return measureSpec;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are repositioned only when this view's bounds changed.
		if (changed && getChildCount() > 0) {
			for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
				View child = getChildAt(i);
				layoutChild(child);
			}
		}
	}

	private void layoutChild(View child) {
		int widthParent = getMeasuredWidth();
		int heightParent = getMeasuredHeight();

		int widthChild = child.getMeasuredWidth();
		int heightChild = child.getMeasuredHeight();

		// Equal margins center the child: with a parent 300 wide and a child 100 wide, l=100 and
		// r=200. A child larger than the parent gets a negative l and overflows equally on both
		// sides.
		int l = (widthParent - widthChild) / 2;
		int r = widthParent - l;
		int t = (heightParent - heightChild) / 2;
		int b = heightParent - t;
		child.layout(l, t, r, b);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onTouchCenterLayoutListener != null) {
				onTouchCenterLayoutListener.onTouchDown();
			}
			break;
		default:
			break;
		}
		// The listener only observes ACTION_DOWN and does not consume it. The default handling's
		// return value still decides whether the rest of the gesture reaches this view.
		return super.onTouchEvent(event);
	}
	
	public void setOnTouchCenterLayoutListener (OnTouchCenterLayoutListener onTouchCenterLayoutListener) {
		this.onTouchCenterLayoutListener = onTouchCenterLayoutListener;
	}
	
	public static interface OnTouchCenterLayoutListener {
		public void onTouchDown();
	}
}
