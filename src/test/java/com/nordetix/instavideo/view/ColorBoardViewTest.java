package com.nordetix.instavideo.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor's background colour board, drawn for real (native graphics) so the marker dot is in
 * its pixels; EditPanelsTest runs in legacy graphics, where it is not, and cannot switch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorBoardViewTest {

	private final List<Integer> colours = new ArrayList<Integer>();

	private void drag(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void colourUnderTheMarkerIsTheBoards() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorBoardView board = new ColorBoardView(activity, null);
		board.setColorBoardListener(new ColorBoardView.ColorBoardListener() {
			public void onColorChange(int color) {
				colours.add(color);
			}
		});
		board.setPoint(new PointF(300, 100)); // as the editor opens it: the marker at the right
		board.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		board.layout(0, 0, 320, 200);
		drag(board, 15, 20, 10);
		drag(board, 15, 20, 10); // the finger now lands on the marker the first touch left
		assertEquals(2, colours.size());
		assertEquals(colours.get(0), colours.get(1));
	}
}
