/*
 * Lets the user pick a segment of a video on a VideoCutView and reports the chosen start and end
 * to the host activity in milliseconds. getInstance packs the path, VideoInfo, range limits and an
 * optional VideoCuter into arguments that onCreate unpacks, and onAttach takes the activity as
 * both time-change and error listener. onCreateView wires up the view and starts a background
 * thread. That thread extracts evenly spaced thumbnails into the static
 * EditActivity.previewBitmaps array and pushes each one to the view on the UI thread. Time changes
 * from the view are forwarded as they happen, and the confirm button sends the final selection
 * plus the view's VideoCuter.
 */
package com.nordetix.instavideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.activity.EditActivity;
import com.nordetix.instavideo.bean.VideoCuter;
import com.nordetix.instavideo.bean.VideoInfo;
import com.nordetix.instavideo.listener.ErrorListener;
import com.nordetix.instavideo.view.VideoCutView;
import com.nordetix.instavideo.widget.RangeSeekBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoCutFragmentOld extends Fragment implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer>,
        VideoCutView.OnLoadingPreviewListener, VideoCutView.OnTimeChangeListener {
    private static final String PARAM_KEY_VIDEO_INFO = "param_key_video_info";
    private static final String PARAM_KEY_MIN_RANGE = "param_key_min_range";
    private static final String PARAM_KEY_MAX_RANGE = "param_key_max_range";
    private static final String PARAM_KEY_VIDEO_PATH = "param_key_video_path";
    private static final String TAG = "VideoCutFragment";

    private static final int PREIVEW_COUNT_HOR = 5;
    private static final int PREVIEW_COUNT_OTHER = 10;

    /**
     * Selection bounds; confirmMethod fills them from the view and multiplies them by 1000 when
     * reporting.
     */
    private int startTime;
    private int endTime;
    private int mMinRange;
    private int mMaxRange;
    private VideoInfo mVideoInfo;
    private OnVideoCutTimeChangeListener mListener;
    private String mVideoPath;
    private VideoCutView videoCutView;

    private List<Bitmap> mVideoPreviews = new ArrayList<Bitmap>();
    /**
     * Number of thumbnails loaded so far and the time in milliseconds of the next one; loadPreview
     * sets both and onLoadPostPreview continues from them on its own thread.
     */
    private int currentLoadCount;
    public int currentLoadTime;
    /**
     * Cleared when the shared thumbnail array is found null mid-load, which ends the loop in
     * loadPreview and skips its final bookkeeping.
     */
    private boolean countinue = true;
    private ErrorListener errorListener;

    private void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private ImageButton bt_confirm;
    private TextView tv_time_ratio;
    private String time_ratio;
    private VideoCuter videoCuter;

    /**
     * Arguments go through a Bundle so onCreate can read them back when the system recreates the
     * fragment; minRange and maxRange default to 0 and Integer.MAX_VALUE when read.
     */
    public static Fragment getInstance(String videoPath, VideoInfo videoInfo, int minRange, int maxRange,
            VideoCuter videoCuter) {
        Log.i(TAG, "VideoCutFragment is runing");
        Bundle arg = new Bundle();
        arg.putString(PARAM_KEY_VIDEO_PATH, videoPath);
        arg.putSerializable(PARAM_KEY_VIDEO_INFO, videoInfo);
        arg.putInt(PARAM_KEY_MIN_RANGE, minRange);
        arg.putInt(PARAM_KEY_MAX_RANGE, maxRange);
        arg.putSerializable("videoCuter", videoCuter);
        Fragment f = new VideoCutFragmentOld();
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getArguments());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both listeners are taken only when the activity implements OnVideoCutTimeChangeListener;
        // otherwise both stay null.
        if (getActivity() instanceof OnVideoCutTimeChangeListener) {
            mListener = (OnVideoCutTimeChangeListener) getActivity();
            errorListener = (ErrorListener) getActivity();
        }

    }

    public int videoCutLength;
    private PopupWindow video_cut_popup_window;

    private void initData(Bundle arguments) {
        mMinRange = arguments.getInt(PARAM_KEY_MIN_RANGE, 0);
        mMaxRange = arguments.getInt(PARAM_KEY_MAX_RANGE, Integer.MAX_VALUE);
        mVideoInfo = (VideoInfo) arguments.getSerializable(PARAM_KEY_VIDEO_INFO);
        mVideoPath = arguments.getString(PARAM_KEY_VIDEO_PATH);
        videoCuter = (VideoCuter) arguments.getSerializable("videoCuter");
        // Cut length in whole seconds: the VideoCuter's stored value if it is non-zero, otherwise
        // the duration capped at 15, e.g. 40000 ms gives 15 and 9000 ms gives 9.
        if (videoCuter != null) {
            videoCutLength = videoCuter.getVideoCutLength();
            if (videoCutLength == 0) {
                videoCutLength = mVideoInfo.getDuring() / 1000 > 15 ? 15
                        : mVideoInfo.getDuring() / 1000;
            }
            Log.i(TAG, videoCutLength + "");
        } else {
            videoCutLength = mVideoInfo.getDuring() / 1000 > 15 ? 15
                    : mVideoInfo.getDuring() / 1000;
        }

        // Both fields are still zero on first creation, so the end defaults to the whole duration
        // as returned by getDuring.
        if (endTime == startTime) {
            if (endTime == 0)
                endTime = mVideoInfo.getDuring();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_video_cut_old, null, false);

        bt_confirm = (ImageButton) view.findViewById(R.id.bt_confirm);
        tv_time_ratio = (TextView) view.findViewById(R.id.tv_time_ratio);

        // Label shows the selected length over the total, e.g. "15s/40s" for a 40-second video.
        time_ratio = videoCutLength + "s" + "/" + mVideoInfo.getDuring() / 1000 + "s";

        tv_time_ratio.setText(time_ratio);

        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmMethod();
            }
        });
        videoCutView = (VideoCutView) view.findViewById(R.id.videoCutView);
        videoCutView.setVideoTatolTime(mVideoInfo.getDuring());
        // Thumbnails left in EditActivity's static array from an earlier load are shown right
        // away, before the new load finishes.
        if (EditActivity.previewBitmaps != null)
            videoCutView.setThumbs(EditActivity.previewBitmaps);
        if (videoCuter != null)
            videoCutView.setVideoCuter(videoCuter);
        videoCutView.setOnLoadingPreviewListener(this);
        videoCutView.setOnTimeChangeListener(this);

        // Frame extraction is slow, so it runs off the UI thread; any failure, including a missing
        // file, goes to errorListener.
        new Thread() {
            @Override
            public void run() {
                try {
                    loadPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorListener.onErrorOccur(e);
                }
            }
        }.start();

        return view;
    }

    /**
     * Values from the view are multiplied by 1000 before reporting; both callbacks get start and
     * end, with the argument order swapped for onEndTimeChange.
     */
    public void confirmMethod() {
        startTime = videoCutView.getVideoStartTime();
        endTime = videoCutView.getVideoEndTime();
        Log.i(TAG, "startTime->" + startTime + " endTime->" + endTime);
        mListener.onStartTimeChange(startTime * 1000, endTime * 1000);
        mListener.onEndTimeChange(endTime * 1000, startTime * 1000);
        mListener.setVideoCuterInfo(videoCutView.getVideoCuter());
    }

    /**
     * Each bitmap gets weight 1 under MATCH_PARENT, so the previews share the parent's width
     * equally.
     */
    private void initPreviewViews(LinearLayout previewParent) {
        for (int i = 0; i < mVideoPreviews.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageBitmap(mVideoPreviews.get(i));
            previewParent.addView(iv);
        }
    }

    /**
     * Samples previewCount frames from time 0 at equal steps of duration/previewCount ms; for
     * 40000 ms that is 21 frames every 1904 ms. getFrameAtTime takes microseconds, hence the
     * factor 1000L.
     */
    private void loadPreview() throws FileNotFoundException, Exception {
        MediaMetadataRetriever mr = new MediaMetadataRetriever();
        File file = new File(mVideoPath);
        // The retriever is released before throwing so a missing file does not leave it open.
        if (!file.exists()) {
            mr.release();
            throw new FileNotFoundException();
        }
        mr.setDataSource(mVideoPath);
        int previewCount = getPreviewCount();
        videoCutView.setPreviewTotalCount(previewCount);

        // The array is allocated only when absent and is shared; if something else sets it to null
        // during the loop, loading stops.
        if (EditActivity.previewBitmaps == null) {
            EditActivity.previewBitmaps = new Bitmap[previewCount];
        }

        videoCutView.setPreviewCount(previewCount);

        int localTime = 0;
        int step = mVideoInfo.getDuring() / previewCount;
        for (int i = 0; i < previewCount && countinue; i++) {
            Bitmap bit = mr.getFrameAtTime(localTime * 1000L);
            // retry one more second later each pass, or earlier once that passes the end of the video
            int retry = 1000;
            while (bit == null) {
                if (localTime + retry > mVideoInfo.getDuring()) {
                    bit = mr.getFrameAtTime((localTime - retry) * 1000L);
                } else {
                    bit = mr.getFrameAtTime((localTime + retry) * 1000L);
                }
                retry += 1000;
            }

            // Thumbnails are scaled to 50 px wide keeping their aspect ratio, e.g. a 1920x1080
            // frame becomes 50x28.
            float ratio = (float) bit.getWidth() / (float) bit.getHeight();
            int w = 50;
            int h = (int) (w / ratio);
            bit = Bitmap.createScaledBitmap(bit, w, h, true);

            if (EditActivity.previewBitmaps == null) {
                countinue = false;
            } else {
                EditActivity.previewBitmaps[i] = bit;
                // getActivity returns null once the fragment is detached, so UI updates are
                // skipped then while the array still fills.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            videoCutView.setThumbs(EditActivity.previewBitmaps);
                            videoCutView.invalidate();
                        }
                    });
            }
            localTime += step;
        }
        mr.release();

        // Only a completed pass records how far loading got; localTime then equals previewCount
        // times step.
        if (countinue) {
            currentLoadCount = previewCount;
            videoCutView.setVisiblePreviewCount(currentLoadCount);
            currentLoadTime = localTime;
        }
    }

    /**
     * Eight thumbnails per 15 seconds of video, truncated, with a floor of 2: 40000 ms gives
     * 40/15*8 = 21.33, so 21; a 3-second video gives 1.6, which is raised to 2.
     */
    private int getPreviewCount() {
        int count = (int) (((float) mVideoInfo.getDuring() / 1000f / 15f) * 8f);
        if (count < 2)
            count = 2;
        return count;
    }

    /**
     * Stores the bar's values as given, with no unit conversion.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        if (minValue.intValue() != startTime) {
            startTime = minValue;
        }
        if (maxValue.intValue() != endTime) {
            endTime = maxValue;
        }
    }

    @Override
    public void onLoadPrePreview() {

    }

    /**
     * Loads the next batch from currentLoadTime: at most 8 frames, fewer when that would pass
     * previewCount, e.g. with 16 of 21 loaded it asks for 5. Frames are stored at the indexes
     * after currentLoadCount as returned, without the retry and scaling done in loadPreview.
     */
    @Override
    public void onLoadPostPreview() {
        new Thread() {
            @Override
            public void run() {
                MediaMetadataRetriever mr = new MediaMetadataRetriever();
                mr.setDataSource(mVideoPath);
                int previewCount = getPreviewCount();
                int localTime = currentLoadTime;
                int step = mVideoInfo.getDuring() / previewCount;

                int currentRequestCount = currentLoadCount + 8 > previewCount ? previewCount
                        - currentLoadCount : 8;

                for (int i = 0; i < currentRequestCount; i++) {
                    Bitmap bit = mr.getFrameAtTime(localTime * 1000L);

                    EditActivity.previewBitmaps[currentLoadCount + i] = bit;

                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                videoCutView.setThumbs(EditActivity.previewBitmaps);
                                videoCutView.invalidate();
                            }
                        });

                    localTime += step;
                }
                try {
                    mr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Advancing the counters after the batch lets the next call continue where this
                // one ended.
                currentLoadCount += currentRequestCount;
                videoCutView.setVisiblePreviewCount(currentLoadCount);
                currentLoadTime = localTime;
            }
        }.start();
    }

    /**
     * The value received is used as the selected length in seconds: it replaces videoCutLength and
     * refreshes the label against the total.
     */
    @Override
    public void changeStartTime(int time) {
        videoCutLength = time;
        time_ratio = time + "s" + "/" + mVideoInfo.getDuring() / 1000 + "s";
        tv_time_ratio.setText(time_ratio);
    }

    @Override
    public void reachMinTime() {
        mListener.reachMinTime();
    }

    @Override
    public void onDestroy() {
        // The host closes its popup before the fragment is torn down.
        mListener.dismissPop();
        super.onDestroy();
    }

    /**
     * Implemented by the host activity; this fragment passes all times in milliseconds.
     */
    public interface OnVideoCutTimeChangeListener {
        public void onStartTimeChange(int startTime, int length);

        public void onEndTimeChange(int endTime, int start);

        public void dismissPop();

        public void reachMinTime();

        public void setVideoCuterInfo(VideoCuter videoCuter);

    }

    /**
     * Forwarded live from VideoCutView with seconds converted to milliseconds; skipped when no
     * host listener was attached.
     */
    @Override
    public void onStartTimeChange(int videoStartTime, int videoEndTime) {
        if (mListener != null) {
            Log.i(TAG, "videoStartTime" + videoStartTime);
            mListener.onStartTimeChange(videoStartTime * 1000, videoEndTime * 1000);
        }
    }

    @Override
    public void onEndTimeChange(int videoEndTime, int videoStartTime) {
        if (mListener != null) {
            Log.i(TAG, "videoEndTime" + videoEndTime);
            mListener.onEndTimeChange(videoEndTime * 1000, videoStartTime * 1000);
        }
    }

}
