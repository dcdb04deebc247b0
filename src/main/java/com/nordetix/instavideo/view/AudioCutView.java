/*
 * Draws an audio clip as a horizontally draggable strip of random-height bars and turns a drag
 * into an audio start time in milliseconds. A fixed black line and dot at the screen's horizontal
 * middle act as the playhead. Bars left of the playhead are gray and the rest are colored. Half
 * the screen width stands for 7500 ms, so the strip's length scales with the duration given to
 * setAudioDruing, which must be set before the view is first sized. setAudioStartTime and the
 * ACTION_UP branch convert between lineStart and milliseconds in opposite directions.
 */
package com.nordetix.instavideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class AudioCutView extends View {

	private final static String TAG = "AudioCutView";

	private Paint linePaint;
	private Paint centerPaint;
	private int[] lineList;
	private int linecount;
	private float lineStart = 0;
	private final DisplayMetrics mMetrics = new DisplayMetrics();
	private float lineStep = 10;
	private AudioCutView.OnTimelineChangeListener onTimelineChangeListener;
	private float startX;
	private float startY;
	private float lineEndPositon;
	private boolean reachEndPosition = false;
	private float linePosition;
	private Paint waveformPaint;
	private RectF waveformRect;
	private Bitmap waveformBitmap;
	private int audioStartTime = 0;
	private int audioDuring;

	public AudioCutView(Context context) {
		super(context);
		init(context);
	}

	public AudioCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AudioCutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The context must be an Activity, because the screen metrics come from its window manager.
	 * lineStart begins at the screen middle, which maps to start time 0.
	 */
	private void init(Context context) {
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mMetrics);
		linePaint = new Paint();

		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(4);

		linePaint.setColor(Color.GREEN);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		centerPaint.setStyle(Style.STROKE);
		centerPaint.setStrokeWidth(4);
		centerPaint.setColor(Color.BLACK);
		waveformPaint = new Paint();

		lineStart = mMetrics.widthPixels / 2;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// One screen width of bars stands for 15000 ms. On a 1080 px screen there are 108 bars per
		// screen, so a 30000 ms clip gives 216 bars spanning 2160 px.
		int preCount = mMetrics.widthPixels / (int) lineStep;
		linecount = (int) (preCount * ((float) audioDuring / 15000));
		System.out.println("count" + linecount);
		lineList = new int[linecount];
		Random random = new Random();

		for (int i = 0; i < linecount; i++) {
			try {
				// nextInt throws when h / 2 is not positive, so a view under 2 px high falls back
				// to bars 10 or 11 px tall.
				lineList[i] = random.nextInt(h / 2) + 10;
			} catch (Exception e) {
				e.printStackTrace();
				lineList[i] = random.nextInt(2) + 10;
			}

		}
		Log.i(TAG, "h->" + h);
	}

	public void setWaveformBitmap(Bitmap waveformBitmap) {
		this.waveformBitmap = waveformBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every draw lays the bars out again from lineStart, so a drag only has to shift lineStart
		// and invalidate.
		linePosition = lineStart;

		for (int item : lineList) {
			linePaint.setStrokeWidth(2);
			if (linePosition < mMetrics.widthPixels / 2) {
				linePaint.setColor(Color.parseColor("#c6c6c6"));
			} else {
				linePaint.setColor(Color.parseColor("#63d2b9"));
			}
			// Each bar is centered vertically, with its top at (height - item) / 2 and a length of
			// item.
			canvas.drawLine(linePosition,
					(getMeasuredHeight() - item) / 2,
					linePosition,
					(getMeasuredHeight() - item) / 2 + item,
					linePaint);
			linePosition += lineStep;
		}

		linePaint.setColor(Color.parseColor("#63d2b9"));

		linePaint.setStrokeWidth(4);
		centerPaint.setStyle(Style.STROKE);
		canvas.drawLine(mMetrics.widthPixels / 2, 0, mMetrics.widthPixels / 2,
				getMeasuredHeight(),
				centerPaint);
		canvas.drawLine(mMetrics.widthPixels / 2, getMeasuredHeight() / 2,
				mMetrics.widthPixels,
				getMeasuredHeight() / 2,
				linePaint);
		linePaint.setColor(Color.GRAY);
		canvas.drawLine(0, getMeasuredHeight() / 2, mMetrics.widthPixels / 2,
				getMeasuredHeight() / 2,
				linePaint);
		centerPaint.setStyle(Style.FILL);
		canvas.drawCircle(mMetrics.widthPixels / 2, getMeasuredHeight() / 2,
				16,
				centerPaint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float moveX = 0;
		final float x = event.getX();
		final float y = event.getY();
		int width = mMetrics.widthPixels;
		switch (action) {

			case MotionEvent.ACTION_DOWN:
				this.startX = x;
				this.startY = y;
				// Called without a null check, so the listener must be set before any touch
				// arrives.
				onTimelineChangeListener.onDragTimeline();
				break;
			case MotionEvent.ACTION_MOVE:
				reachEndPosition = false;
				// startX is reset at the end of every move, so the strip shifts by the delta since
				// the previous event, not since the down event.
				moveX = x - startX;
				lineStart += moveX;
				// Keeps the first bar from passing right of the playhead, so the start time never
				// drops below 0.
				if (lineStart > mMetrics.widthPixels / 2.0f) {
					lineStart = mMetrics.widthPixels / 2.0f;
				}

				lineEndPositon = lineStart + linecount * lineStep;

				// If the last bar would pass left of the playhead, the strip's end is pinned to
				// the playhead and the clip end is flagged. The flag is cleared at the start of
				// every move, so it reflects only the latest one.
				if (lineEndPositon < mMetrics.widthPixels / 2.0f) {
					reachEndPosition = true;
					lineEndPositon = mMetrics.widthPixels / 2.0f;
					lineStart = lineEndPositon - (linecount * lineStep);

				}
				this.startX = x;
				this.startY = y;
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// half the screen width corresponds to 7500 ms of audio
				audioStartTime = (int) Math.ceil((width / 2.0f
						- lineStart) / (width / 2.0f) * 7500);
				// Capped at the duration. When the strip was pinned at its end, the result is the
				// duration itself.
				audioStartTime = audioStartTime > audioDuring ? audioDuring
						: audioStartTime;
				if (reachEndPosition) {
					audioStartTime = audioDuring;
				}
				// The int start time is passed to a float parameter.
				onTimelineChangeListener.timelinechange(audioStartTime);
				break;

			default:
				break;
		}
		return true;
	}

	public void setAudioDruing(int audioDuring) {
		this.audioDuring = audioDuring;

	}

	public static interface OnTimelineChangeListener {

		public void onDragTimeline();

		public void timelinechange(float lineStart);

	}

	public void setOnTimelineChangeListener(
			OnTimelineChangeListener onTimelineChangeListener) {
		this.onTimelineChangeListener = onTimelineChangeListener;
	}

	public void setAudioStartTime(int audio_start_time) {
		// This is the inverse of the ACTION_UP mapping: 3750 ms on a 1080 px screen puts lineStart
		// at 540 - 0.5 * 540 = 270. It does not invalidate, so the new position appears on the
		// next draw.
		lineStart = (mMetrics.widthPixels / 2.0f)
				- (audio_start_time / 7500.0f)
				* (mMetrics.widthPixels / 2.0f);
		System.out.println("audio_start_time->" + audio_start_time);
		System.out.println("lineStart->" + lineStart);
	}

}
