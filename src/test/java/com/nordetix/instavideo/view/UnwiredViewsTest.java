package com.nordetix.instavideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.instavideo.Host;
import com.nordetix.instavideo.R;
import com.nordetix.instavideo.activity.EditActivity;
import com.nordetix.instavideo.bean.BackgroundCategory;
import com.nordetix.instavideo.bean.VideoCuter;
import com.nordetix.instavideo.bean.VideoInfo;
import com.nordetix.instavideo.fragment.ImageBackgroundFragment;
import com.nordetix.instavideo.fragment.OnBackgroundSelectedListener;
import com.nordetix.instavideo.fragment.VideoCutFragmentOld;
import com.nordetix.instavideo.listener.ErrorListener;
import com.nordetix.instavideo.widget.CenterInsideLayout;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Screens and views no editor path opens today: the image background picker, the old trim screen. */
@RunWith(RobolectricTestRunner.class)
public class UnwiredViewsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Stands where a host activity would: listener of both fragments, noting what it is told. */
	public static class PanelHost extends Activity implements OnBackgroundSelectedListener,
			VideoCutFragmentOld.OnVideoCutTimeChangeListener, ErrorListener {
		final List<Object> calls = new CopyOnWriteArrayList<Object>();

		public void onBackgroundSelectCancel() {
		}

		public void onBackgroundDrawableSelected(boolean isColor, Drawable bg) {
			calls.add(isColor + " " + bg.getClass().getSimpleName());
		}

		public void onErrorOccur(Exception e) {
			calls.add(e);
		}

		public void onStartTimeChange(int startTime, int length) {
		}

		public void onEndTimeChange(int endTime, int start) {
		}

		public void dismissPop() {
		}

		public void reachMinTime() {
		}

		public void setVideoCuterInfo(VideoCuter videoCuter) {
		}
	}

	private PanelHost host;

	@Before
	public void open() {
		host = Robolectric.buildActivity(PanelHost.class).setup().get();
	}

	@After
	public void dropPreviews() {
		EditActivity.previewBitmaps = null;
	}

	private void show(Fragment fragment) {
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup backgroundRow() {
		return (ViewGroup) ((HListView) host.findViewById(R.id.hlv_operations)).getChildAt(0);
	}

	@Test
	public void imageBackgroundsAreListedPickedAsImagesAndListedAgain() {
		Fragment picker = ImageBackgroundFragment.getInstance(new BackgroundCategory(0, 0, "dot", null, true, 0));
		show(picker);
		assertEquals(1, backgroundRow().getChildCount());
		backgroundRow().getChildAt(0).performClick();
		assertEquals("[false BitmapDrawable]", host.calls.toString());

		// the view goes and comes back, as when the picker returns from the back stack
		host.getFragmentManager().beginTransaction().detach(picker).commitNow();
		host.getFragmentManager().beginTransaction().attach(picker).commitNow();
		assertEquals(1, backgroundRow().getChildCount());
	}

	@Test
	public void centerInsideLeavesAnEmptyChildUnscaled() {
		CenterInsideLayout layout = new CenterInsideLayout(host);
		ImageView empty = new ImageView(host); // no image loaded yet: measures 0 x 0
		layout.addView(empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 200, 100);
		assertEquals(1f, empty.getScaleX(), 0f);
		assertEquals(1f, empty.getScaleY(), 0f);
	}

	private VideoInfo video(int ms) {
		VideoInfo info = new VideoInfo();
		info.setWidth(640);
		info.setHeight(360);
		info.setDuring(ms);
		return info;
	}

	/** 4 s: two previews, at 0 and 2 s; frames at 0 and 1 s cannot be decoded, the one at 2 s can. */
	@Test
	public void oldTrimLoadsPastAnUndecodableFrame() throws Exception {
		File video = tmp.newFile("v.mp4");
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2000000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
		show(VideoCutFragmentOld.getInstance(video.getPath(), video(4000), 0, Integer.MAX_VALUE, null));
		Host.settle(1000);
		assertNotNull(EditActivity.previewBitmaps[0]);
		assertNotNull(EditActivity.previewBitmaps[1]);
	}

	@Test
	public void oldTrimTellsTheHostOfAMissingVideo() throws Exception {
		// the UI thread is still busy with the new view when the loader finds no file
		host.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}, false);
		show(VideoCutFragmentOld.getInstance(new File(tmp.getRoot(), "gone.mp4").getPath(), video(4000), 0,
				Integer.MAX_VALUE, null));
		Host.settle(300);
		assertEquals(1, host.calls.size());
		assertTrue(host.calls.get(0) instanceof FileNotFoundException);
	}

	/** The trim strip as the old trim screen sets it up, drawn once so the rod has its size. */
	private VideoCutView cutView(int totalMs, int previewCount) {
		int w = host.getResources().getDisplayMetrics().widthPixels;
		VideoCutView view = new VideoCutView(host);
		view.setVideoTatolTime(totalMs);
		view.setOnTimeChangeListener(new VideoCutView.OnTimeChangeListener() {
			public void changeStartTime(int startTime) {
			}

			public void onStartTimeChange(int startTime, int endTime) {
			}

			public void onEndTimeChange(int endTime, int startTime) {
			}

			public void reachMinTime() {
			}
		});
		view.setThumbs(new Bitmap[previewCount]);
		view.setPreviewTotalCount(previewCount);
		view.setPreviewCount(previewCount);
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, 80);
		redraw(view);
		return view;
	}

	private void redraw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, toX, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, toX, 40, 0));
	}

	/** 30 s gives 16 thumbnails, two screens; the cover edge starts at the right of the screen. */
	@Test
	public void firstCoverDragLeavesTheStripWhereItIs() {
		VideoCutView view = cutView(30000, 16);
		int w = view.getWidth();
		drag(view, w - 2, w - 2 - w / 8f);
		assertEquals(0, view.getVideoStartTime());
		assertEquals(14, view.getVideoEndTime()); // 7/8 of the 15 s screen, rounded up
	}

	/** A 4 s video under a strip of eight thumbnails, one screen (15 s) wide. */
	@Test
	public void startStaysThreeSecondsBeforeTheEnd() {
		VideoCutView view = cutView(4000, 8);
		int w = view.getWidth();
		drag(view, w / 2f, -w); // strip scrolled to its end
		assertEquals(1, view.getVideoStartTime());
		redraw(view);
		drag(view, w / 5f - 2, w / 5f); // cover and strip together, at the rod
		assertEquals(1, view.getVideoStartTime());
		redraw(view);
		drag(view, w / 2f, w / 2f + 1); // the cover alone
		assertEquals(1, view.getVideoStartTime());
	}
}
