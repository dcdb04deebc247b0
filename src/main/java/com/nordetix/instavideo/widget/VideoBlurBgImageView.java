/*
 * Draws a blurred, downscaled copy of a TextureView's current frame as this view's content,
 * stretched over the view's measured area. drawCurrent handles one frame on the calling thread.
 * startDrawBg runs a worker thread that grabs frames on the UI thread through mHandler, blurs them
 * and requests redraws until the MediaPlayer stops playing. onDraw paints whichever bitmap was
 * stored last.
 */
package com.nordetix.instavideo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.nordetix.video.util.Blur;

import java.util.concurrent.CountDownLatch;

public class VideoBlurBgImageView extends View {

	private Bitmap mBluredBackground;
	/**
	 * Radius passed to Blur.fastblur, changed through setBlur.
	 */
	private int mBlur = 18;
	private Paint mPaint;
	private Rect mBgDst;
	private Handler mHandler;

	public VideoBlurBgImageView(Context context) {
		super(context);
		init();
	}

	public VideoBlurBgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoBlurBgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@SuppressLint("NewApi")
	public VideoBlurBgImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		mBgDst = new Rect();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Created in init, so posted runnables run on the looper of the thread that constructed
		// the view.
		mHandler = new Handler();
	}

	public void drawCurrent(final MediaPlayer mp, final TextureView textureView) {
		Bitmap currentFrame = textureView.getBitmap();
		if (currentFrame != null) {
			float ratio = ((float) currentFrame.getHeight()) / currentFrame.getWidth();
			// The frame is shrunk to 100 pixels wide with its aspect ratio kept, so blurring stays
			// cheap before onDraw stretches it back up. A 1920x1080 frame gives ratio 0.5625 and h
			// 56.
			int h = (int) (100 * ratio);
			// Set only while empty, so the first measured size is reused for every later draw.
			if (mBgDst.isEmpty()) {
				mBgDst.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
			}
			Bitmap tempBg = Bitmap.createScaledBitmap(currentFrame, 100, h, true);
			tempBg = Blur.fastblur(getContext(), tempBg, mBlur);
			mBluredBackground = tempBg;
			postInvalidate();
		}
	}

	/** Keeps redrawing the blurred background from the texture while the player is playing. */
	public void startDrawBg(final MediaPlayer mp, final TextureView textureView) {
		new Thread(new Runnable() {
			Bitmap currentFrame = null;

			@Override
			public void run() {
				try {
					do {
						// A new latch on each pass makes the worker wait until the UI-thread grab
						// has stored currentFrame.
						final CountDownLatch countDownLatch = new CountDownLatch(1);
						// The frame has to be grabbed on the UI thread
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								currentFrame = textureView.getBitmap();
								countDownLatch.countDown();
							}
						});
						try {
							countDownLatch.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (currentFrame != null) {
							float ratio = ((float) currentFrame.getHeight()) / currentFrame.getWidth();
							int h = (int) (100 * ratio);
							if (mBgDst.isEmpty()) {
								mBgDst.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
							}
							Bitmap tempBg = Bitmap.createScaledBitmap(currentFrame, 100, h, true);
							tempBg = Blur.fastblur(getContext(), tempBg, mBlur);
							mBluredBackground = tempBg;
							postInvalidate();
							try {
								// The worker pauses 16 ms between frames. Because the loop checks
								// isPlaying afterwards, at least one pass runs even if the player
								// has already stopped.
								Thread.sleep(16);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					} while (mp.isPlaying());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBluredBackground != null) {
			// A null source rect draws the whole bitmap scaled into mBgDst.
			canvas.drawBitmap(mBluredBackground, null, mBgDst, mPaint);
		}
	}

	/**
	 * Sets the blur radius and immediately redraws the background from the
	 * current texture frame.
	 */
	public void setBlur(int blur, MediaPlayer mp,TextureView textureView) {
		this.mBlur = blur;
		drawCurrent(mp,textureView);
	}

	
}
