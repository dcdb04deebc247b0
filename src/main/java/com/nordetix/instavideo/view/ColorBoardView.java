/*
 * Shows a color-palette image stretched over the view and lets a drag pick colors from it. A down
 * event renders the palette alone into mCache. Each move inside the view reads the pixel under the
 * finger from that snapshot, reports it to the listener, and moves a marker dot there. Lifting the
 * finger drops the snapshot. setPoint and getPoint let callers save and restore the dot position.
 */
package com.nordetix.instavideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nordetix.instavideo.R;

public class ColorBoardView extends ImageView {
	private Bitmap mCache;
	private Paint paint;
	private Bitmap mBitmap;
	private Bitmap dot;
	private float downX = 0;
	private float downY = 0;
	private ColorBoardListener mListener;

	public ColorBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension to save memory. FIT_XY stretches the image back
		// to the view size.
		opts.inSampleSize = 4;
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_edit_font_color_board, opts);
		setScaleType(ScaleType.FIT_XY);
		setImageBitmap(mBitmap);
		dot = BitmapFactory.decodeResource(getResources(),
				R.drawable.nv_btn_draw);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(Color.WHITE);
	}

	/**
	 * Removes the palette from the view and drops this view's reference to it.
	 */
	public void release() {
		setImageBitmap(null);
		mBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot stays hidden while either coordinate is 0, which is also the initial state.
		if (downX != 0 && downY != 0) {
			// The dot keeps its natural bitmap size and is centered on the last picked point.
			float left = downX - dot.getWidth() / 2;
			float top = downY - dot.getHeight() / 2;
			float right = downX + dot.getWidth() / 2;
			float bottom = downY + dot.getHeight() / 2;
			canvas.drawBitmap(dot, null, new RectF(left, top, right, bottom),
					paint);
		}

	}

	/**
	 * Does not invalidate, so the dot appears at the new point on the next draw.
	 */
	public void setPoint(PointF p) {
		downX = p.x;
		downY = p.y;
	}

	public PointF getPoint() {
		return new PointF(downX, downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// snapshot the rendered board, without the marker dot, so colors can be sampled while
				// moving
				mCache = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mCache);
				// Only the base image drawing runs here, so the dot is not part of the sampled
				// colors.
				super.onDraw(c);
				break;
			case MotionEvent.ACTION_MOVE:
				// getPixel needs coordinates inside the bitmap. Moves outside it are ignored and
				// the dot stays where it was.
				if (event.getX() > 0 && event.getY() > 0
						&& event.getY() < mCache.getHeight()
						&& event.getX() < mCache.getWidth()) {
					int pixel = mCache.getPixel((int) event.getX(),
							(int) event.getY());
					// Without a listener the color is not reported and the dot does not move.
					if (mListener != null) {
						mListener.onColorChange(pixel);
						downX = event.getX();
						downY = event.getY();
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				mCache = null;
				break;

			default:
				break;
		}
		return true;
	}

	public void setColorBoardListener(ColorBoardListener listener) {
		mListener = listener;
	}

	public interface ColorBoardListener {
		public void onColorChange(int color);
	}
}
