/*
 * Lets the user pick a music start position on a plain SeekBar whose range is the track duration
 * in milliseconds, and reports the choice to the hosting activity. onCreate reads the path and
 * start time from the arguments and loads the title, artist and duration with
 * MediaMetadataRetriever. onCreateView then fills the bar, the time label and the info line from
 * them. Touching the bar pauses playback, and releasing it stores the position, updates the label
 * and asks for a seek. The host activity must implement this class's OnMusicEditListener, and the
 * cancel and confirm buttons map to musicDelete and musicSave.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.bean.AudioInfo;
import com.nordetix.video.util.Transfomer;

import java.io.IOException;

public class SimpleMusicFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private static final String PARAM_KEY_AUDIO_PATH = "param_key_audio_path";
	private static final String PARAM_KEY_AUDIO_START_TIME = "param_key_audio_start_time";
	private TextView tv_info;
	private TextView tv_music_time;
	private OnMusicEditListener onMusicEditListener;
	/**
	 * Chosen start in milliseconds. It is seeded from the arguments and replaced only when a drag
	 * ends.
	 */
	private int currentAudioTime = 0;
	private String mAudioPath;
	private AudioInfo audioInfo;
	private SeekBar sb_music;
	private static final String TAG = "SimpleMusicFragment";

	public static Fragment getInstance(String audioPath, int currentAudioTime) {
		Bundle arguments = new Bundle();
		arguments.putString(PARAM_KEY_AUDIO_PATH, audioPath);
		arguments.putInt(PARAM_KEY_AUDIO_START_TIME, currentAudioTime);

		Fragment fragment = new SimpleMusicFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		mAudioPath = arguments.getString(PARAM_KEY_AUDIO_PATH);
		// A bundle without this key yields 0, so the bar starts at the beginning of the track.
		currentAudioTime = arguments.getInt(PARAM_KEY_AUDIO_START_TIME);
		audioInfo = getAudioInfo();
	}

	private AudioInfo getAudioInfo() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(mAudioPath);
		String audioDuringStr = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// Duration metadata is required here as well: a null string makes parseInt throw
		// NumberFormatException.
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
				.inflate(R.layout.fragment_simple_music, null);
		sb_music = (SeekBar) contentView.findViewById(R.id.sb_music);
		// Because the max equals the duration, progress values are milliseconds and go straight to
		// musicSeekTo and musicSave.
		sb_music.setMax(audioInfo.getAudioDuring());
		sb_music.setProgress(currentAudioTime);
		sb_music.setOnSeekBarChangeListener(this);
		tv_music_time = (TextView) contentView.findViewById(R.id.tv_music_time);
		tv_music_time.setText(Transfomer.converLongTimeToStr(currentAudioTime));
		tv_info = (TextView) contentView.findViewById(R.id.tv_info);
		String info = getMusicRelateInfo();
		tv_info.setText(info);
		contentView.findViewById(R.id.iv_audio_cut_cancel)
				.setOnClickListener(this);
		contentView.findViewById(R.id.iv_audio_cut_confirm).setOnClickListener(
				this);
		return contentView;
	}

	private String getMusicRelateInfo() {
		String audioName = audioInfo.getAudioName();
		// Null or empty tags become "", so a title "Song" without an artist is shown as "Song"
		// followed by two spaces.
		audioName = TextUtils.isEmpty(audioName) ? "" : audioName;
		String audioArtistName = audioInfo.getAudioArtistName();
		audioArtistName = TextUtils.isEmpty(audioArtistName) ? ""
				: audioArtistName;
		String info = new StringBuilder(String.valueOf(audioName)).append("  ")
				.append(audioArtistName).toString();
		return info;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the activity does not implement
		// OnMusicEditListener. The touch and click callbacks rely on the listener being set here.
		onMusicEditListener = (OnMusicEditListener) getActivity();
	}

	/**
	 * Intermediate progress is ignored. Seeking happens once, when tracking stops.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		onMusicEditListener.musicPause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// getProgress gives the final thumb position in milliseconds, e.g. 42000 for 42 seconds
		// into the track.
		currentAudioTime = seekBar.getProgress();
		tv_music_time.setText(Transfomer.converLongTimeToStr(currentAudioTime));
		Log.i(TAG, String.valueOf(currentAudioTime));
		onMusicEditListener.musicSeekTo(currentAudioTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_audio_cut_cancel:
			onMusicEditListener.musicDelete();
			break;

		case R.id.iv_audio_cut_confirm:
			onMusicEditListener.musicSave(mAudioPath, currentAudioTime, audioInfo);
			break;
		default:
			break;
		}
	}

	public interface OnMusicEditListener {

		public void musicDelete();

		public void musicSeekTo(int currentAudioTime);

		public void musicSave(String audioPath, int audioStartTime,
				AudioInfo audioInfo);

		public void musicStartPlay();

		public void musicPause();
	}
}
