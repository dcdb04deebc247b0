/*
 * Shows a music track's title, artist and a draggable start-time cutter, and reports edits to an
 * OnMusicEditListener. Metadata is read once in onCreate so that onCreateView can size the
 * AudioCutView and write a seconds label in the form "start/duration". A drag first calls
 * onDragTimeline, which pauses playback. It then calls timelinechange, which updates the label and
 * asks the listener to seek. The confirm button hands the path, the last position and the metadata
 * to musicSave. The listener must be set through setOnMusicEditListener, and setAudioStartTime
 * must be called before the view is created if the cutter is to open at that start.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.bean.AudioInfo;
import com.nordetix.instavideo.view.AudioCutView;

import java.io.IOException;

public class MusicFragment extends Fragment implements View.OnClickListener,
		AudioCutView.OnTimelineChangeListener {

	private static final String PARAM_KEY_AUDIO_PATH = "param_key_audio_path";
	private static final String TAG = "MusicFragment";
	private AudioCutView audioCutView;
	/**
	 * Last chosen position in milliseconds. It is what bt_confirm sends as the start time, so it
	 * begins at the value given to setAudioStartTime.
	 */
	private float currentAudioTime = 0;
	private TextView tv_time_ratio, tv_audio_info;
	private int audio_start_time = 0;
	private OnMusicEditListener onMusicEditListener;
	private AudioInfo audioInfo;
	private String mAudioPath;
	private String ratioTime;

	/**
	 * The path is kept in the arguments bundle, so onCreate can read it again when the framework
	 * recreates the fragment.
	 */
	public static Fragment getInstance(String audioPath) {
		Bundle arguments = new Bundle();
		arguments.putString(PARAM_KEY_AUDIO_PATH, audioPath);

		Fragment fragment = new MusicFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAudioPath = getArguments().getString(PARAM_KEY_AUDIO_PATH);
		// Loaded here, before onCreateView, because the view setup reads the duration and the
		// names from audioInfo.
		audioInfo = getAudioInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private AudioInfo getAudioInfo() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(mAudioPath);
		String audioDuringStr = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// The duration string is parsed as whole milliseconds. If the file has no duration
		// metadata, extractMetadata returns null and parseInt throws NumberFormatException.
		int audioDuring = Integer.parseInt(audioDuringStr);
		String audioArtistName = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		String audioName = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		AudioInfo audioInfo = new AudioInfo();
		audioInfo.setAudioDuring(audioDuring);
		audioInfo.setAudioArtistName(audioArtistName);
		audioInfo.setAudioName(audioName);
		return audioInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.fragment_video_audio, null);
		audioCutView = (AudioCutView) contentView
				.findViewById(R.id.audioCutView);
		audioCutView.setAudioDruing(audioInfo.getAudioDuring());
		audioCutView.setAudioStartTime(audio_start_time);
		audioCutView.setOnTimelineChangeListener(this);
		tv_time_ratio = (TextView) contentView.findViewById(R.id.tv_time_ratio);
		// Both parts are whole seconds by integer division, e.g. a start of 65400 and a duration
		// of 183900 give "65/183".
		ratioTime = new StringBuilder(String.valueOf(audio_start_time / 1000))
				.append("/").append(audioInfo.getAudioDuring() / 1000)
				.toString();
		tv_time_ratio.setText(ratioTime);

		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		contentView.findViewById(R.id.bt_confirm).setOnClickListener(this);
		tv_audio_info = (TextView) contentView
				.findViewById(R.id.tv_audio_info);
		String audioName = audioInfo.getAudioName();
		// A missing or empty title or artist is shown as an empty string.
		audioName = TextUtils.isEmpty(audioName) ? "" : audioName;
		String audioArtistName = audioInfo.getAudioArtistName();
		audioArtistName = TextUtils.isEmpty(audioArtistName) ? ""
				: audioArtistName;
		String info = new StringBuilder(String.valueOf(audioName)).append("  ")
				.append(audioArtistName).toString();
		tv_audio_info.setText(info);
		contentView.findViewById(R.id.audio_delete).setOnClickListener(this);
	}

	@Override
	public void timelinechange(float timelineProgress) {
		currentAudioTime = timelineProgress;
		// The cast binds before the division, so 12345.6f becomes 12345 and then 12 seconds. The
		// position is also truncated to int for musicSeekTo.
		ratioTime = new StringBuilder(
				String.valueOf((int) currentAudioTime / 1000)).append("/")
				.append(audioInfo.getAudioDuring() / 1000).toString();
		tv_time_ratio.setText(ratioTime);
		Log.i(TAG, String.valueOf(timelineProgress));
		onMusicEditListener.musicSeekTo((int) timelineProgress);
	}

	@Override
	public void onDragTimeline() {
		// Playback is paused while the timeline is dragged. The new position is applied only
		// through timelinechange.
		onMusicEditListener.musicPause();
	}

	public void musicPlayPause() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			// If the user never drags, this sends the value from setAudioStartTime, or 0 if that
			// was never called.
			onMusicEditListener.musicSave(mAudioPath, (int) currentAudioTime,
					audioInfo);
			break;

		case R.id.audio_delete:
			onMusicEditListener.musicDelete();
			break;
		}

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "MusicFragmentonDestroy");
		super.onDestroy();
	}

	public void setOnMusicEditListener(
			OnMusicEditListener onMusicEditListener) {
		this.onMusicEditListener = onMusicEditListener;
	}
	
	public void setAudioStartTime(int audio_start_time){
		this.audio_start_time = audio_start_time;
		// Setting both fields makes confirm send the displayed start when the user never drags.
		currentAudioTime = audio_start_time;
	}

	/**
	 * Callbacks to the editing screen. This class calls musicDelete, musicSeekTo, musicSave and
	 * musicPause.
	 */
	public interface OnMusicEditListener {

		public void musicDelete();

		public void musicSeekTo(int currentAudioTime);

		public void musicSave(String audioPath, int audioStartTime,
				AudioInfo audioInfo);

		public void musicStartPlay();

		public void musicPause();
	}

}
