/*
 * Offers four blur levels as radio buttons and reports the chosen level to the hosting activity.
 * The starting level comes from the arguments and is shown by checking the matching button. Each
 * later check change stores one of the BLUR constants in blurType and passes it to onBlurChange.
 * For the three non-zero levels it also logs an event through EventUtil.Edit. The cancel and
 * confirm buttons map to onVideoBlurCancel and onVideoBlurConfirm. Every callback is skipped when
 * the activity does not implement OnVideoBlurChangeListener.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nordetix.instavideo.R;
import com.nordetix.video.util.EventUtil;

public class VideoBlurFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	public interface OnVideoBlurChangeListener {
		public void onVideoBlurCancel();

		public void onVideoBlurConfirm();

		public void onBlurChange(int threshold);
	}

	private RadioGroup blurGroup;
	private int blurType;
	private OnVideoBlurChangeListener mListener;

	/**
	 * These values are what onBlurChange receives as its threshold. BLURCANCEL is the default when
	 * no level is given.
	 */
	public static final int BLURLIGHT = 15;
	public static final int BLURMODERATE = 18;
	public static final int BLURSEVERE = 23;
	public static final int BLURCANCEL = 0;

	public static VideoBlurFragment getInstance(int blurType) {
		VideoBlurFragment videoBlurFragment = new VideoBlurFragment();
		Bundle arg = new Bundle();
		arg.putInt("blurtype", blurType);
		videoBlurFragment.setArguments(arg);
		return videoBlurFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blurType = getArguments().getInt("blurtype", BLURCANCEL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_blur, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		blurGroup = (RadioGroup) view.findViewById(R.id.blurGroup);
		blurGroup.setOnCheckedChangeListener(this);
		view.findViewById(R.id.iv_video_cut_cancel).setOnClickListener(this);
		view.findViewById(R.id.iv_video_cut_confirm).setOnClickListener(this);
		// The group listener is already registered, so checking a button here can run
		// onCheckedChanged. That stores the same level and reports it only if mListener is set. A
		// blurType outside the four constants checks no button here.
		switch (blurType) {
		case BLURCANCEL:
			((RadioButton) view.findViewById(R.id.cancelBlur)).setChecked(true);
			;
			break;
		case BLURLIGHT:
			((RadioButton) view.findViewById(R.id.lightBlur)).setChecked(true);
			;
			break;
		case BLURMODERATE:
			((RadioButton) view.findViewById(R.id.moderateBlur))
					.setChecked(true);
			;
			break;
		case BLURSEVERE:
			((RadioButton) view.findViewById(R.id.severeBlur)).setChecked(true);
			;
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof OnVideoBlurChangeListener) {
			mListener = (OnVideoBlurChangeListener) getActivity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video_cut_cancel:
			if (mListener != null) {
				mListener.onVideoBlurCancel();
			}
			break;
		case R.id.iv_video_cut_confirm:
			confirm();
			break;
		}
	}

	public void confirm() {
		if (mListener != null) {
			mListener.onVideoBlurConfirm();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside the four cases keeps the previous blurType, which is still reported below.
		switch (checkedId) {
		case R.id.lightBlur:
			blurType = BLURLIGHT;
			EventUtil.Edit.edit_blur_light(getActivity());
			break;
		case R.id.moderateBlur:
			blurType = BLURMODERATE;
			EventUtil.Edit.edit_blur_mid(getActivity());
			break;
		case R.id.severeBlur:
			EventUtil.Edit.edit_blur_heave(getActivity());
			blurType = BLURSEVERE;
			break;
		case R.id.cancelBlur:
			blurType = BLURCANCEL;
			break;
		}
		if (mListener != null) {
			mListener.onBlurChange(blurType);
		}
	}

}
