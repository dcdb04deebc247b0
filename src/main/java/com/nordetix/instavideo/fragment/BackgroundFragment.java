/*
 * Hosts a ColorBoardView for choosing a background color and turns its cancel and confirm buttons
 * into calls on an OnEditBackgroundColor listener. The board's starting point comes from the
 * static backgroundPoint, which must be set before the view is created. Confirm hands back the
 * point the board holds at that moment. Live board events go to the host activity, which must
 * implement ColorBoardView.ColorBoardListener.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.view.ColorBoardView;

/**
 * 编辑背景的颜色处理
 * 
 */
public class BackgroundFragment extends Fragment implements View.OnClickListener {
	private ColorBoardView colorBoardView;
	/**
	 * Static, so it is shared by every instance and outlives any single fragment; it is read once
	 * in each onCreateView.
	 */
	public static PointF backgroundPoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_background, null);
		colorBoardView = (ColorBoardView) contentView.findViewById(R.id.colorBoardView);
		colorBoardView.setColorBoardListener((ColorBoardView.ColorBoardListener) getActivity());
		colorBoardView.setPoint(backgroundPoint);

		contentView.findViewById(R.id.ib_bg_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.ib_bg_confirm).setOnClickListener(this);
		return contentView;
	}


	/**
	 * Set through the setter; while it is null, both buttons do nothing.
	 */
	private OnEditBackgroundColor onEditBackgroundColor;

	public interface OnEditBackgroundColor {
		public void saveBackground(PointF point);

		public void unSaveBackground();
	}

	public void setOnEditBackgroundColor(OnEditBackgroundColor onEditBackgroundColor) {
		this.onEditBackgroundColor = onEditBackgroundColor;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_bg_cancel:
			if (onEditBackgroundColor != null) {
				onEditBackgroundColor.unSaveBackground();
			}
			break;
		case R.id.ib_bg_confirm:
			confirmMethod();
			break;
		}
	}

	/**
	 * Public, so callers can confirm without a button tap; it reads the board's current point, not
	 * backgroundPoint.
	 */
	public void confirmMethod() {
		if (onEditBackgroundColor != null) {
			PointF p = colorBoardView.getPoint();
			onEditBackgroundColor.saveBackground(p);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the board created in onCreateView.
		colorBoardView.release();
	}
}
