/*
 * Each test builds a CutHost, adds VideoCutFragment to its content and drains the main looper so
 * the bar is laid out, then feeds the bar synthetic touches. The host logs every start and end
 * callback as a string such as "start 7000", and the assertions read that log, whose last entry is
 * where the dragged thumb came to rest.
 */
package com.nordetix.instavideo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.bean.VideoInfo;
import com.nordetix.instavideo.fragment.VideoCutFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trim bar as EditActivity opens it: VideoCutFragment over a 10 s video, at least 3000 ms. */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

	/** Stands where EditActivity stands: the fragment's host and listener. */
	public static class CutHost extends Activity implements VideoCutFragment.OnVideoCutTimeChangeListener {
		/**
		 * Callbacks are appended in the order the bar sends them, so index 0 is the first report
		 * and the last index is the final one.
		 */
		final List<String> calls = new ArrayList<String>();

		public void onStartTimeChange(int startTime) {
			// The "start " prefix is six characters long, which the substring(6) in
			// startThumbKeepsTheMinimumSpan relies on.
			calls.add("start " + startTime);
		}

		public void onEndTimeChange(int endTime) {
			calls.add("end " + endTime);
		}

		public void onVideoCutCancel() {
		}

		public void onVideoCutConfirm() {
		}
	}

	private CutHost host;

	private RangeSeekBar<?> open(int start, int end) {
		host = Robolectric.buildActivity(CutHost.class).setup().get();
		VideoInfo info = new VideoInfo();
		info.setWidth(640);
		info.setHeight(360);
		info.setDuring(10000);
		host.getFragmentManager().beginTransaction()
				.add(android.R.id.content, VideoCutFragment.getInstance("/sdcard/v.mp4", info, 3000, Integer.MAX_VALUE, start, end))
				.commitNow();
		// Runs the work posted to the main looper, such as the layout pass, before the bar is
		// looked up and its width checked.
		shadowOf(Looper.getMainLooper()).idle();
		RangeSeekBar<?> bar = (RangeSeekBar<?>) host.findViewById(R.id.range_seekbar);
		assertTrue(bar.getWidth() > 0);
		return bar;
	}

	/** A finger going down at the first x, through the others, and up at the last. */
	private void drag(RangeSeekBar<?> bar, float... xs) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		for (int i = 0; i < xs.length; i++) {
			// The first x is always DOWN and the last is always UP, with MOVE in between;
			// drag(bar, 0, w / 2f, w, w) gives DOWN 0, MOVE w/2, MOVE w, UP w, so the thumb
			// reaches the last x before release.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, xs[i], y, 0);
			bar.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void startThumbKeepsTheMinimumSpan() {
		RangeSeekBar<?> bar = open(0, 10000);
		int w = bar.getWidth();
		drag(bar, 0, w / 2f, w, w);
		String mid = host.calls.get(0);
		// Strips the "start " prefix to leave the reported time.
		int midValue = Integer.parseInt(mid.substring(6));
		assertTrue(mid, mid.startsWith("start ") && midValue > 3000 && midValue < 7000);
		// pushed to the far end the start stops 3000 before the end, which does not move
		assertEquals("start 7000", host.calls.get(host.calls.size() - 1));
		// The end thumb is never reported, because only the start thumb was grabbed.
		for (String call : host.calls) {
			assertTrue(call, call.startsWith("start "));
		}
	}

	@Test
	public void endThumbNeverCrossesTheStart() {
		RangeSeekBar<?> bar = open(2000, 10000);
		// The end thumb is pulled from the right edge to 0, and it stops at start 2000 plus the
		// 3000 minimum, which is 5000.
		drag(bar, bar.getWidth(), 0, 0);
		assertEquals("end 5000", host.calls.get(host.calls.size() - 1));
	}

	@Test
	public void downPicksTheNearerThumb() {
		RangeSeekBar<?> bar = open(2000, 8000);
		int w = bar.getWidth();
		// nearer the end thumb (at 80 %) than the start thumb (at 20 %)
		drag(bar, w * 0.7f, w, w);
		assertEquals("[end 10000]", host.calls.toString());
		host.calls.clear();
		// 0.3 of the width is nearer the start thumb at 20 %, so this drag moves the start thumb
		// and the end thumb stays at 10000.
		drag(bar, w * 0.3f, 0, 0);
		assertEquals("[start 0]", host.calls.toString());
	}

	@Test
	public void reportsOnReleaseWhenNotNotifyingWhileDragging() {
		RangeSeekBar<?> bar = open(0, 10000);
		bar.setNotifyWhileDragging(false);
		int w = bar.getWidth();
		long t = SystemClock.uptimeMillis();
		// DOWN at the right edge grabs the end thumb, and the MOVE to 0 is clamped to start 0 plus
		// 3000.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 0, 1, 0));
		assertTrue(host.calls.isEmpty());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, 0, 1, 0));
		assertEquals("[end 3000]", host.calls.toString());
	}
}
