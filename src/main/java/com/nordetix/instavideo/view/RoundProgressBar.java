/*
 * Draws a circular record button whose ring fills clockwise from the top as recording time passes.
 * The full ring is 15000 ms. putProgressList appends the cumulative end time of each finished
 * segment, and onDraw turns every segment into an arc with a white tick at its end. While the
 * state is START, a live arc after the last segment grows by the wall-clock time between frames.
 * onDraw keeps rescheduling itself while needInvalidate is true, which drives that animation.
 * setPreDel marks the last segment red, and removeLast takes it off and returns its length.
 */
package com.nordetix.instavideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nordetix.instavideo.R;
import com.nordetix.video.util.Transfomer;

import java.util.LinkedList;

public class RoundProgressBar extends View {

	private final static String TAG = "RoundProgressBar";
	private Paint paint;
	private Paint circlePaint;
	private Paint progresspaint;
	private Paint intertalFirstCirclePaint;
	private Paint intertalSecondCirclePaint;
	private Paint linePaint;

	private RectF oval;
	private int internalRadius;
	private int centre;
	private int centreY;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private long initTime;
	private float perPixel = 0;
	private int style;

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private float startAngle;
	private float sweepAngle;
	private float roundWidth;
	private float threeWidth = 1;
	private float textSize;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;

	private float countRecorderTime = 15000;
	private boolean needInvalidate = true;
	private LinkedList<Integer> linkedList = new LinkedList<Integer>();

	private float countWidth = 0;
	private int radius;
	private boolean preDel = false;

	/**
	 * Volatile so a state set from another thread is seen by the next draw.
	 */
	private volatile State currentState = State.PAUSE;

	private float perProgress = 0;

	private float perSecProgress = 0;

	public enum State {
		START(1),
		PAUSE(2);

		private int mIntValue;

		/**
		 * Any unknown int maps to PAUSE.
		 */
		static State mapIntToValue(final int stateInt) {
			for (State value : State.values()) {
				if (stateInt == value.getIntValue()) {
					return value;
				}
			}
			return PAUSE;
		}

		State(int intValue) {
			mIntValue = intValue;
		}

		int getIntValue() {
			return mIntValue;
		}
	}

	public RoundProgressBar(Context context) {
		this(context, null);
		init(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		centre = w / 2;
		centreY = h / 2;

		// Caps the ring at a 100 dp diameter, whatever the view's width.
		int maxSize = Transfomer.dip2px(getContext(), 100) / 2;
		Log.i(TAG, "maxSize" + maxSize);
		// The ring is centered on its stroke, so the radius is reduced by half the stroke width to
		// keep the stroke inside the width.
		radius = (int) (centre - roundWidth / 2);
		radius = radius > maxSize ? maxSize : radius;
		oval = new RectF(centre - radius, centreY - radius, centre + radius, centreY
				+ radius);
		// The inner filled circle reaches the inner edge of the ring's stroke. A second, smaller
		// circle one stroke width further in is drawn on top of it.
		internalRadius = (int) (radius - roundWidth / 2);

		Log.e("size change", centre + "...." + centreY + "...." + radius + "..."
				+ oval + "..." + internalRadius);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
				Color.RED);
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor,
				Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
				Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize,
				15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth,
				5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable,
				true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);

		mTypedArray.recycle();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(getResources().getColor(
				R.color.capture_progress_divide));
		linePaint.setStrokeWidth(roundWidth);

		intertalFirstCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		intertalFirstCirclePaint.setStyle(Paint.Style.FILL);
		intertalFirstCirclePaint.setColor(getResources().getColor(
				R.color.capture_btn_internal_1_normal));

		intertalSecondCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		intertalSecondCirclePaint.setStyle(Paint.Style.FILL);
		intertalSecondCirclePaint.setColor(getResources().getColor(
				R.color.capture_btn_internal_2_normal));

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		circlePaint.setColor(roundColor);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(roundWidth);
		circlePaint.setAntiAlias(true);

		progresspaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		progresspaint.setStrokeWidth(roundWidth);
		progresspaint.setColor(getResources().getColor(R.color.capture_progress));
		progresspaint.setStyle(Paint.Style.STROKE);

		// degrees of arc per millisecond of recording
		perPixel = 360f / countRecorderTime;

		// The live arc grows by this many degrees per elapsed millisecond. Pausing resets it to
		// this same value.
		perSecProgress = perPixel;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Taken before drawing, so the elapsed time counted below spans from the end of the
		// previous draw to the start of this one.
		long curTime = System.currentTimeMillis();

		canvas.drawCircle(centre, centreY, radius, circlePaint);
		canvas.drawCircle(centre, centreY, internalRadius, intertalFirstCirclePaint);
		canvas.drawCircle(
				centre,
				centreY,
				internalRadius - roundWidth,
				intertalSecondCirclePaint);

		// -90° is the top of the circle. Each segment advances startAngle, so the live arc starts
		// where the last segment ends.
		startAngle = -90f;
		canvas.drawArc(oval, startAngle, 1, false, linePaint);

		// Entries are cumulative end times in ms, so each arc covers the time since the previous
		// entry. For [3000, 7500], the arcs are 72° and then 108°.
		if (!linkedList.isEmpty()) {
			float frontTime = 0;
			int time;
			float sweepAngle;
			for (int i = 0; i < linkedList.size(); i++) {
				time = linkedList.get(i);
				sweepAngle = (time - frontTime) * perPixel;

				if (i == linkedList.size() - 1 && preDel) {
					progresspaint.setColor(Color.RED);
				} else {
					progresspaint.setColor(getResources().getColor(
							R.color.capture_progress));
				}
				canvas.drawArc(oval, startAngle, sweepAngle, false, progresspaint);
				linePaint.setColor(Color.WHITE);
				// A one-degree white tick at the end of each segment separates it from the next.
				canvas.drawArc(
						oval,
						startAngle + sweepAngle - threeWidth,
						threeWidth,
						false,
						linePaint);
				startAngle = startAngle + sweepAngle + threeWidth - threeWidth;
				frontTime = time;
			}
			linePaint.setColor(getResources().getColor(R.color.capture_progress_divide));
			// -18° is -90 + 3000 * 0.024, the point reached at 3000 ms. This mark shows until the
			// recorded total passes 3000 ms.
			if (linkedList.getLast() <= 3 * 1000) {
				canvas.drawArc(oval, -18, 1, false, linePaint);
			}

		} else {
			canvas.drawArc(oval, -18, 1, false, linePaint);
		}

		if (currentState == State.START) {
			// For example, 16 ms between frames adds 16 * 0.024 = 0.384°.
			perProgress += perSecProgress * (curTime - initTime);
			progresspaint.setColor(getResources().getColor(R.color.capture_progress));
			if (perProgress <= 360) {
				// Clamps the live arc so its end angle does not pass 270, where the ring starts.
				if (startAngle < 270) {
					if (startAngle + perProgress > 270) {
						perProgress = 270 - startAngle;
					}
					canvas.drawArc(oval, startAngle, perProgress, false, progresspaint);
				}

			} else {
				canvas.drawArc(oval, startAngle, 360, false, progresspaint);

			}
		}

		// Stamped after drawing, so the next frame's increment measures only the time between
		// draws.
		initTime = System.currentTimeMillis();
		// Requesting another draw from inside onDraw keeps the ring animating for as long as the
		// flag stays true.
		if (needInvalidate) {
			invalidate();
		}

	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Negative values throw and values above max are clamped to max. postInvalidate allows the
	 * call from a non-UI thread.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
		circlePaint.setColor(cricleColor);
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	/**
	 * Pausing resets the live arc to one millisecond's worth, so the next START grows it from near
	 * zero past the finished segments.
	 */
	public void setCurrentState(State state) {
		currentState = state;
		if (state == State.PAUSE) {
			perProgress = perSecProgress;
		}
	}

	/**
	 * Expects the total elapsed time at the segment's end, not the segment's own length.
	 */
	public void putProgressList(int time) {
		linkedList.add(time);
	}

	/**
	 * Swaps the inner circles between pressed and normal colors. The change shows on the next
	 * draw.
	 */
	public void setActionState(boolean isDown) {
		if (isDown) {
			intertalFirstCirclePaint.setColor(getResources().getColor(
					R.color.capture_btn_internal_1_press));
			intertalSecondCirclePaint.setColor(getResources().getColor(
					R.color.capture_btn_internal_2_press));

		} else {
			intertalFirstCirclePaint.setColor(getResources().getColor(
					R.color.capture_btn_internal_1_normal));
			intertalSecondCirclePaint.setColor(getResources().getColor(
					R.color.capture_btn_internal_2_normal));

		}

	}

	public void setNeedInvalidate(boolean needInvalidate) {
		this.needInvalidate = needInvalidate;
	}

	public void setPreDel(boolean flag) {
		this.preDel = flag;
	}

	/**
	 * Returns the removed segment's own length. For [3000, 7500] it removes 7500 and returns 4500,
	 * and for a single entry it returns that entry. The list must not be empty, since
	 * LinkedList.removeLast throws on an empty list.
	 */
	public int removeLast() {
		int lastTime = linkedList.removeLast();
		if (linkedList.size() >= 1) {
			int preTime = linkedList.getLast();
			lastTime -= preTime;
		}
		return lastTime;
	}

	public int getLast() {
		// Returns 0 when no segment has been recorded.
		return !linkedList.isEmpty() ? linkedList.getLast() : 0;
	}

	public boolean isEmpty() {
		return linkedList.isEmpty();
	}

}
