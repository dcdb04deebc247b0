/*
 * Menu of location buttons whose clicks are all passed, as view ids, to the host activity's
 * OnLocationSelectedListener, with one button that also toggles a filled state. getInstance stores
 * a layout height and a scale progress in the arguments, onCreate reads them, and initViews uses
 * the progress to set the starting fill state. The listener is taken in onActivityCreated only if
 * the activity implements it; otherwise every click is ignored.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nordetix.instavideo.R;

public class EditLocationFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "EditLocationFragment";
	private OnLocationSelectedListener mListener;
	private int layoutHeight;
	private int scaleProgress;
	private static final String PARAM_KEY_LAYOUT_HEIGHT = "layout_height";
	private ImageButton btn_filled;
	public boolean isFilled = false;

	public static Fragment getInstance(int layoutHeight, int scaleProgress) {
		Fragment colorFragment = new EditLocationFragment();
		Bundle arg = new Bundle();
		arg.putInt(PARAM_KEY_LAYOUT_HEIGHT, layoutHeight);
		// This literal matches VideoParams.PARAM_KEY_VIDEO_SCALE_PROGRESS, and onCreate reads it
		// with the same literal, so both must change together.
		arg.putInt("scale_progress", scaleProgress);
		colorFragment.setArguments(arg);
		return colorFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof OnLocationSelectedListener) {
			mListener = (OnLocationSelectedListener) getActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		layoutHeight = arguments.getInt(PARAM_KEY_LAYOUT_HEIGHT);
		scaleProgress = arguments.getInt("scale_progress");
		Log.i(TAG, "layoutHeight->" + layoutHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_edit_location, container, false);
		initViews(root);
		return root;
	}

	private void initViews(View root) {
		LinearLayout parent = (LinearLayout) root.findViewById(R.id.ll_location_menu);
		btn_filled = (ImageButton) root.findViewById(R.id.btn_filled);
		// Only a progress of exactly 100 counts as filled; any other value, such as 80, starts
		// unfilled. onClick keeps this same pairing of icon and state.
		if (scaleProgress != 100) {
			btn_filled.setImageResource(R.drawable.edit_location_fill_selector);
			isFilled = false;
		} else {
			btn_filled.setImageResource(R.drawable.edit_location_normal_selector);
			isFilled = true;
		}
		// Every direct child of the menu gets this listener, so adding a button to that layout is
		// enough for its id to reach onLocationSelected.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			child.setOnClickListener(this);
		}
		root.findViewById(R.id.ibtn_location_cancel).setOnClickListener(this);
		root.findViewById(R.id.ibtn_location_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 if (mListener != null) {
			 if(v.getId() == R.id.btn_filled){
				 // Toggles before notifying, so a listener reading isFilled sees the new state.
				 // Starting filled, a tap shows the fill icon, sets isFilled to false, then
				 // reports R.id.btn_filled.
				 if(isFilled ){
					 btn_filled.setImageResource(R.drawable.edit_location_fill_selector);
				 }else{
					 btn_filled.setImageResource(R.drawable.edit_location_normal_selector);
				 }
				 isFilled = !isFilled;
			 }
			 // Cancel and confirm reach the listener the same way, told apart only by their ids.
			 mListener.onLocationSelected(v.getId());
		 }
	}

	public static interface OnLocationSelectedListener {
		public void onLocationSelected(int displayId);
	}
}
