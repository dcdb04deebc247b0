/*
 * Lets the user choose the start and end of a video segment on a RangeSeekBar that spans 0 to the
 * video duration, and reports each change to the hosting activity. Arguments from getInstance
 * supply the path, the VideoInfo, the span limits and the current selection. initData reads them
 * in onCreate, before onCreateView builds the seek bar and a duration label in code. On each
 * change, both thumbs are compared with startTime and endTime, only the thumb that moved is
 * reported, and the label is refreshed. Cancel and confirm go to onVideoCutCancel and
 * onVideoCutConfirm. The remaining helpers sample evenly spaced frames into mVideoPreviews and lay
 * them out as equal-size thumbnails.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.bean.VideoInfo;
import com.nordetix.instavideo.widget.RangeSeekBar;
import com.nordetix.video.util.Transfomer;

import java.util.ArrayList;
import java.util.List;

public class VideoCutFragment extends Fragment implements
		RangeSeekBar.OnRangeSeekBarChangeListener<Integer>, View.OnClickListener {

	private static final String PARAM_KEY_CUR_END_TIME = "param_key_cur_end_time";
	private static final String PARAM_KEY_CUR_START_TIME = "param_key_cur_start_time";
	private static final String PARAM_KEY_MAX_RANGE = "param_key_max_range";
	private static final String PARAM_KEY_MIN_RANGE = "param_key_min_range";
	private static final String PARAM_KEY_VIDEO_PATH = "param_key_video_path";
	private static final String PARAM_KEY_VIDEO_INFO = "param_key_video_info";
	private VideoInfo mVideoInfo;
	/**
	 * Frames are filled by loadPreview and shown by initPreviewViews, which adds nothing until
	 * loadPreview has run.
	 */
	private List<Bitmap> mVideoPreviews = new ArrayList<Bitmap>();
	private int mMinRange;
	private int mMaxRange;

	/**
	 * Current selection in milliseconds. It is kept in step with the seek bar so that only thumbs
	 * that moved are reported.
	 */
	private int startTime;
	private int endTime;
	private String mVideoPath;

	private static final int PREIVEW_COUNT_HOR = 5;// 预览图数量
	private static final int PREVIEW_COUNT_OTHER = 10;// 预览图数量
	private OnVideoCutTimeChangeListener mListener;
	private TextView tv_time;

	/**
	 * All six values go into the arguments bundle, so initData can read them back after the
	 * framework recreates the fragment.
	 */
	public static Fragment getInstance(String videoPath, VideoInfo videoInfo,
			int minRange, int maxRange, int currentStartTime, int currentEndTime) {
		Bundle arguments = new Bundle();
		arguments.putString(PARAM_KEY_VIDEO_PATH, videoPath);
		arguments.putSerializable(PARAM_KEY_VIDEO_INFO, videoInfo);
		arguments.putInt(PARAM_KEY_MIN_RANGE, minRange);
		arguments.putInt(PARAM_KEY_MAX_RANGE, maxRange);
		arguments.putInt(PARAM_KEY_CUR_START_TIME, currentStartTime);
		arguments.putInt(PARAM_KEY_CUR_END_TIME, currentEndTime);

		Fragment fragment = new VideoCutFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		initData(arguments);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof OnVideoCutTimeChangeListener) {
			mListener = (OnVideoCutTimeChangeListener) getActivity();
		}
	}

	private void initData(Bundle arguments) {
		mMinRange = arguments.getInt(PARAM_KEY_MIN_RANGE, 0);
		mMaxRange = arguments
				.getInt(PARAM_KEY_MAX_RANGE, Integer.MAX_VALUE);
		mVideoInfo = (VideoInfo) arguments
				.getSerializable(PARAM_KEY_VIDEO_INFO);
		mVideoPath = arguments.getString(PARAM_KEY_VIDEO_PATH);
		startTime = arguments.getInt(PARAM_KEY_CUR_START_TIME, 0);
		// A saved selection of exactly 0 to 0 cannot be kept as such. It is read as no selection,
		// so for a 15000 ms video the range becomes 0 to 15000.
		endTime = arguments.getInt(PARAM_KEY_CUR_END_TIME, 0);
		// no range given: select the whole video
		if (endTime == startTime && endTime == 0) {
			endTime = mVideoInfo.getDuring();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_video_cut, container, false);
		RelativeLayout rl_progress = (RelativeLayout) contentView
				.findViewById(R.id.rl_progress);
		// The bounds are 0 and the video duration, so thumb values share units with startTime,
		// endTime and getDuring.
		RangeSeekBar<Integer> rageSeekBar = new RangeSeekBar<Integer>(
				Integer.valueOf(0), Integer.valueOf(mVideoInfo.getDuring()),
				getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.leftMargin = Transfomer.dip2px(getActivity(), 30);
		params.rightMargin = Transfomer.dip2px(getActivity(), 30);
		// The id is set before tv_params reads getId below, so the label's ABOVE rule refers to
		// this bar.
		rageSeekBar.setId(R.id.range_seekbar);
		rageSeekBar.setMaxHeight(Transfomer.dip2px(getActivity(), 3));
		rageSeekBar.setLayoutParams(params);
		rageSeekBar.setMinRange(mMinRange);
		rageSeekBar.setMaxRange(mMaxRange);
		rageSeekBar.setSelectedMinValue(startTime);
		rageSeekBar.setSelectedMaxValue(endTime);
		rageSeekBar.setNotifyWhileDragging(true);
		rageSeekBar.setOnRangeSeekBarChangeListener(this);
		rl_progress.addView(rageSeekBar);
		RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv_params.addRule(RelativeLayout.ABOVE, rageSeekBar.getId());
		tv_params.bottomMargin = Transfomer.dip2px(getActivity(), 10);
		tv_time = new TextView(getActivity());
		tv_time.setGravity(Gravity.CENTER);
		// The label shows the selected span, e.g. a selection from 3000 to 8000 shows
		// converLongTimeToStr(5000).
		tv_time.setText(Transfomer.converLongTimeToStr(endTime - startTime));
		tv_time.setTextColor(getResources().getColor(R.color.edit_menu_bg));
		tv_time.setLayoutParams(tv_params);
		rl_progress.addView(tv_time);
		contentView.findViewById(R.id.iv_video_cut_cancel).setOnClickListener(
				this);
		contentView.findViewById(R.id.iv_video_cut_confirm).setOnClickListener(
				this);
		return contentView;
	}

	private void initPreviewViews(LinearLayout previewParent) {
		for (int i = 0; i < mVideoPreviews.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Equal weights on equal base sizes give each bitmap the same share of the parent,
			// e.g. a fifth each for five frames.
			params.weight = 1;
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(mVideoPreviews.get(i));
			previewParent.addView(iv);
		}
	}

	private void loadPreview() {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(mVideoPath);
		int count = getPreviewCount();
		int cutTime = 0;
		// Frames are spaced evenly from 0, e.g. a 10000 ms video with 5 frames is sampled at 0,
		// 2000, 4000, 6000 and 8000 ms. getFrameAtTime takes microseconds, hence the
		// multiplication by 1000.
		int delayTime = mVideoInfo.getDuring() / count;
		for (int i = 0; i < count; i++) {
			mVideoPreviews.add(retriever.getFrameAtTime(cutTime * 1000));
			cutTime += delayTime;
		}
	}

	private int getPreviewCount() {
		int count;
		// Returns PREVIEW_COUNT_OTHER (10) or PREIVEW_COUNT_HOR (5) from the angle test and the
		// width-height comparison. For example, angle 0 with 1920 by 1080 takes the else branch
		// and, since the width is larger, returns 5.
		if (mVideoInfo.getAngle() % 90 % 2 != 0) {
			if (mVideoInfo.getWidth() >= mVideoInfo.getHeight()) {
				count = PREVIEW_COUNT_OTHER;
			} else {
				count = PREIVEW_COUNT_HOR;
			}
		} else {
			if (mVideoInfo.getWidth() <= mVideoInfo.getHeight()) {
				count = PREVIEW_COUNT_OTHER;
			} else {
				count = PREIVEW_COUNT_HOR;
			}
		}
		return count;
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
			Integer minValue, Integer maxValue) {
		// Only a thumb whose value differs from the stored one is reported. For example, moving
		// the start from 2000 to 3500 with the end fixed at 9000 calls onStartTimeChange(3500)
		// alone.
		if (minValue.intValue() != startTime) {
			startTime = minValue;
			if (mListener != null) {
				mListener.onStartTimeChange(startTime);
			}
		}
		if (maxValue.intValue() != endTime) {
			endTime = maxValue;
			if (mListener != null) {
				mListener.onEndTimeChange(endTime);
			}
		}
		int time = endTime - startTime;
		// t only feeds the log message. The label below uses the full span, which is 5500 in the
		// example above.
		int t = (time - 1000) > 0 ? (time - 1000) : 0;
		Log.i("endTime - startTime", (endTime - startTime) + "time " + t);
		tv_time.setText(Transfomer.converLongTimeToStr(endTime - startTime));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video_cut_cancel:
			mListener.onVideoCutCancel();
			break;
		case R.id.iv_video_cut_confirm:
			confirmMethod();
			break;
		}
	}

	public void confirmMethod() {
		mListener.onVideoCutConfirm();
	}

	/**
	 * Callbacks for the hosting activity. The two time changes carry millisecond positions, and
	 * the other two mirror the cancel and confirm buttons.
	 */
	public interface OnVideoCutTimeChangeListener {
		public void onStartTimeChange(int startTime);

		public void onEndTimeChange(int endTime);

		public void onVideoCutCancel();

		public void onVideoCutConfirm();
	}

}
