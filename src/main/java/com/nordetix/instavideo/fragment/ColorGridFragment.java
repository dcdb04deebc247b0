/*
 * Shows the color table in a ColorPickerGrid and forwards picks to the host activity, tagged with
 * the request code the fragment was created with so one listener can tell several pickers apart.
 * While a finger moves over the grid, a sample view shows the color under it and each color is
 * reported at once. On release the sample hides, the color is reported again and becomes the
 * adapter's current color, so its border moves; a cancelled move only hides the sample. The host
 * activity must implement OnColorSelectedListener, as each callback casts to it unchecked.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.widget.ColorPickerGrid;

public class ColorGridFragment extends Fragment implements ColorPickerGrid.OnGridCallback {
	private View mSampleView;
	private ColorGridAdapter mAdapter;
	private int mRequestCode;
	public static final String PARAM_KEY_REQUEST_CODE = "request_code";

	/**
	 * Keeps the request code in the arguments so it is restored with the fragment; onCreate reads
	 * it back.
	 */
	public static Fragment getInstance(int requestCode) {
		Fragment colorFragment = new ColorGridFragment();
		Bundle arg = new Bundle();
		arg.putInt(PARAM_KEY_REQUEST_CODE, requestCode);
		colorFragment.setArguments(arg);
		return colorFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestCode = getArguments().getInt(PARAM_KEY_REQUEST_CODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_background_color, container, false);
		initView(root);
		return root;
	}

	private void initView(View root) {
		mSampleView = root.findViewById(R.id.view_shample);
		mAdapter = new ColorGridAdapter(getActivity());
		// Column-major lookup: grid position 1 is the second row's first entry, not the first
		// row's second.
		mAdapter.setLandType(false);
		root.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnColorSelectedListener) getActivity()).onColorSelectCancel(mRequestCode);
			}
		});
		ColorPickerGrid choicesGrid = (ColorPickerGrid) root.findViewById(R.id.grid_color_pick);
		choicesGrid.setAdapter(mAdapter);
		choicesGrid.setOnGridCallback(this);
	}

	@Override
	public void onGridColorMove(int position) {
		if (mSampleView.getVisibility() != View.VISIBLE) {
			mSampleView.setVisibility(View.VISIBLE);
		}
		// A color is reported on every move, so the listener sees previews as well as the final
		// pick.
		mSampleView.setBackgroundColor(getColor(position));
		((OnColorSelectedListener) getActivity()).onColorSelected(mRequestCode, getColor(position));
	}

	private int getColor(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public void onGridColorSelected(int position) {
		mSampleView.setVisibility(View.GONE);
		int color = getColor(position);
		((OnColorSelectedListener) getActivity()).onColorSelected(mRequestCode, color);
		mAdapter.setCurrentColor(color);
		// Redraws the cells so the border leaves the old color and appears on the new one.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGridMoveCancelled() {
		mSampleView.setVisibility(View.GONE);
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public interface OnColorSelectedListener {
		public void onColorSelected(int requestCode, int color);

		public void onColorSelectCancel(int requestCode);
	}
}
