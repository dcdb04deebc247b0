/*
 * A GridView whose own touch handling is replaced. Every touch event is consumed in
 * dispatchTouchEvent and mapped to the index of the visible child under the finger, which goes to
 * an OnGridCallback. Down and move report the hovered cell. Up reports a selection, or a cancel if
 * the finger is outside every cell, and cancel always reports a cancel. With no callback set,
 * events are still consumed and nothing happens. The selector is transparent so no pressed
 * highlight draws.
 */
package com.nordetix.instavideo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ColorPickerGrid extends GridView implements View.OnLongClickListener,
		AdapterView.OnItemLongClickListener {

	private Handler handler;
	private int childIndex;
	private OnGridCallback onGridCallback;
	private GestureDetectorCompat mGestureDetector;

	String[] colors = {"000000",
			"993300",
 "333300",
			"003300",
			"003366",
			"000080",
			"333399",
			"333333",
			"800000",
			"FF6600",
			"808000",
			"008000",
			"008080",
			"0000FF",
			"666699",
			"808080" };

	public ColorPickerGrid(Context context) {
		super(context);
		setSelector(android.R.color.transparent);
		setGesture();
	}

	public ColorPickerGrid(Context context, AttributeSet attr) {
		super(context, attr);
		setSelector(android.R.color.transparent);
		setGesture();
	}

	/** Returns the index of the visible child containing the point, or -1. */
	private int findChild(int x, int y) {
		Log.i("pickergrid", "findChild");
		int index = -1;
		int count = getChildCount();
		Rect hitRect = new Rect();
		// Indexes count from the first attached child, not from the adapter's first item, and the
		// first hit rect containing the point wins.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.getHitRect(hitRect);
			if (hitRect.contains(x, y)) {
				index = i;
				Log.i("pickergrid", "findChild return " + index);
				break;
			}
		}
		return index;
	}

	private void setGesture() {
		mGestureDetector = new GestureDetectorCompat(getContext(),
				new MySimpleOnGestureListener());
	}

	final public void attachHandler(Handler handler) {
		this.handler = handler;
	}

	public void setOnGridCallback(OnGridCallback onGridCallback) {
		this.onGridCallback = onGridCallback;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Because super.dispatchTouchEvent is never called, neither the children nor the
		// GridView's own scrolling see any event.
		if (onGridCallback != null) {

			int x = (int) ev.getX();
			int y = (int) ev.getY();
			Log.i("pickergrid", "action: " + ev.getAction());
			switch (ev.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorMove(childIndex);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorMove(childIndex);
				}
				break;
			case MotionEvent.ACTION_UP:
				// An up that lands off every cell (findChild gives -1) ends the gesture with
				// onGridMoveCancelled instead of a selection.
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorSelected(childIndex);
				} else {
					onGridCallback.onGridMoveCancelled();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				childIndex = findChild(x, y);

				onGridCallback.onGridMoveCancelled();
				break;

			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Receives child indexes from findChild. onGridColorMove can fire many times per gesture, once
	 * for each down or move over a cell.
	 */
	public static interface OnGridCallback {
		public void onGridColorSelected(int childIndex);
		public void onGridColorMove(int childIndex);

		public void onGridMoveCancelled();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	class MySimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}
}
