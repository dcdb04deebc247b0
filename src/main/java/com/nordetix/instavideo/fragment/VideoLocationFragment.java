/*
 * Shows a 0–100 seek bar for a video position offset centred on 50, with a label that follows the
 * thumb and shows the offset from the centre (-50 to 50). Each progress change goes straight to
 * the host activity's OnVideoLocationChangeListener. The cancel and confirm buttons call its other
 * callbacks, and reset moves the bar back to 50. The label's pixel position depends on the seek
 * bar and thumb widths, which are known only after the first layout, so a one-shot layout listener
 * computes them.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordetix.instavideo.R;

public class VideoLocationFragment extends Fragment implements View.OnClickListener {
    private SeekBar locationSeekbar;
    /**
     * Progress on the 0–100 bar; 50 is the neutral centre.
     */
    private int currentScaleProgress = 50;
    private OnVideoLocationChangeListener mListener;
    private TextView toast;
    /**
     * Pixels per progress unit along the track the thumb can travel.
     */
    private float step;
    private int seekBarWidth;
    private int thumbWidth;
    private RelativeLayout.LayoutParams toastParams;
    private int padding;

    /**
     * The value also goes into the arguments because onCreate reads it back from there, which
     * keeps it when the fragment is recreated.
     */
    public static VideoLocationFragment getInstance(int currentProgress) {
        VideoLocationFragment frag = new VideoLocationFragment();
        frag.currentScaleProgress = currentProgress;
        Bundle arg = new Bundle();
        arg.putInt("scale_progress", currentProgress);
        frag.setArguments(arg);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getArguments());
    }

    private void initData(Bundle arguments) {
        currentScaleProgress = arguments.getInt("scale_progress", 50);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListener stays null if the activity doesn't implement the interface; every use of it
        // checks for that.
        if (getActivity() instanceof OnVideoLocationChangeListener) {
            mListener = (OnVideoLocationChangeListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_location, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        locationSeekbar = (SeekBar) view.findViewById(R.id.locationSeekBar);
        locationSeekbar.setMax(100);
        // Progress is set before the change listener is attached, so this initial value fires no
        // callback while toast is still unassigned.
        locationSeekbar.setProgress(currentScaleProgress);
        locationSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentScaleProgress = progress;
                if (mListener != null) {
                    mListener.onLocationChange(progress);
                }
                toast.setText(currentScaleProgress - 50 + "");
                // The left margin puts the label's centre over the thumb: e.g. a 600 px bar and 40
                // px thumb give step 5.6, and at progress 75 a 30 px label gets a margin of 420 +
                // 5 = 425.
                toastParams
                        .setMargins((int) (step * currentScaleProgress + (thumbWidth - toast.getWidth()) / 2f), 0, 0, 0);
                toast.setLayoutParams(toastParams);
            }
        });

        ViewTreeObserver vto = locationSeekbar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Removing itself first makes this run once, on the first layout, when the
                    // widths are real.
                    locationSeekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    seekBarWidth = locationSeekbar.getWidth();
                    thumbWidth = getResources().getDrawable(R.drawable.thumb_left).getIntrinsicWidth();
                    step = (seekBarWidth - thumbWidth) / 100f;

                    toast.setText(currentScaleProgress - 50 + "");
                    toastParams.setMargins(
                            (int) (step * currentScaleProgress + (thumbWidth - toast.getWidth()) / 2f), 0, 0, 0);
                    toast.setLayoutParams(toastParams);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        toast = (TextView) view.findViewById(R.id.currentProgressToast);
        toastParams = (android.widget.RelativeLayout.LayoutParams) toast.getLayoutParams();

        view.findViewById(R.id.iv_video_cut_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_video_cut_confirm).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_video_cut_cancel:
            if (mListener != null)
                mListener.onVideoLocationCancel();
            break;
        case R.id.iv_video_cut_confirm:
            confirm();
            break;

        case R.id.reset:
            // Going through setProgress triggers onProgressChanged, so the listener also hears the
            // reset to 50.
            locationSeekbar.setProgress(50);
            break;

        default:
            break;
        }
    }

    public void confirm() {
        if (mListener != null)
            mListener.onVideoLocationConfirm();
    }

    public interface OnVideoLocationChangeListener {
        public void onVideoLocationConfirm();

        public void onVideoLocationCancel();

        public void onLocationChange(int locationPercent);
    }
}
