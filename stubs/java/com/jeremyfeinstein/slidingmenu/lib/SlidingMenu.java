// Stand-in for jfeinstein10's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu):
// holds the activity's content and lays the menu over it, shown and hidden by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mBehindOffset;
	private float mFadeDegree;
	private View mMenu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMode(int mode) {
		mMode = mode;
		updateMenuLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		// No gesture is followed here: the menu opens and closes through toggle() only.
		mTouchModeAbove = touchMode;
	}

	public void setBehindOffset(int offsetPx) {
		mBehindOffset = offsetPx;
		updateMenuLayout();
	}

	public void setFadeDegree(float degree) {
		// The fade applies while sliding only; the menu here opens at once.
		mFadeDegree = degree;
	}

	/** Moves the views of android.R.id.content into this view and puts this view there. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		int index = 0;
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			// Content goes below the menu, if the menu is already set.
			addView(child, index++);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(GONE);
		// The shown menu takes the touches, as the content is not reachable under it.
		mMenu.setClickable(true);
		addView(mMenu);
		updateMenuLayout();
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (mMenu != null) {
			mMenu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
		}
	}

	private void updateMenuLayout() {
		if (mMenu == null) {
			return;
		}
		// The menu covers the content but for behindOffset pixels on the side it does not come from.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mMode == RIGHT) {
			lp.leftMargin = mBehindOffset;
		} else {
			lp.rightMargin = mBehindOffset;
		}
		mMenu.setLayoutParams(lp);
	}
}
