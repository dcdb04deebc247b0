/*
 * Opens EditActivity on a 6-second 320x180 video with the backend running, confirms the opening
 * trim, then works the adjust, blur, background and music panels. Each test checks both the
 * preview views and the save command. save() taps share, polls until the success toast shows and
 * reads the ffmpeg command back from the MobclickAgent log, so each test can assert on the filter
 * graph its panel choices produced. In every panel, cancel is checked to bring back the state of
 * the last confirm.
 */
package com.nordetix.instavideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordetix.instavideo.Host;
import com.nordetix.instavideo.R;
import com.nordetix.instavideo.fragment.SimpleMusicFragment;
import com.nordetix.video.util.Transfomer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Adjust, blur, background and music panels of the editor, and the save command they shape. */
@RunWith(RobolectricTestRunner.class)
public class EditPanelsTest {

	/** Under /tmp: saveVideoNew renames sources whose path holds a '-' (the build dir's name does). */
	@Rule
	public TemporaryFolder tmp = TemporaryFolder.builder().parentFolder(new File("/tmp")).build();

	private Backend backend;
	private EditActivity edit;
	private TextureView texture;

	/**
	 * Each test starts from the editor with no panel open; the surface is given before the trim
	 * confirm, as a device shows the preview first.
	 */
	@Before
	public void open() throws Exception {
		backend = Host.startBackend(new File("stubs/server/data"));
		File video = Host.makeVideo(tmp.getRoot(), "v.mp4", 6, 320, 180);
		Host.registerMedia(video);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
		edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		texture = (TextureView) edit.findViewById(R.id.video_controller_video_texture);
		Host.surfaceAvailable(texture);
		tap(R.id.iv_video_cut_confirm); // the editor opens on the trim panel
	}

	@After
	public void close() {
		// Stopped after each test, pass or fail.
		backend.stop();
	}

	private void tap(int id) {
		View view = edit.findViewById(id);
		assertTrue(view.isShown());
		view.performClick();
		// Runs what the click posted without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment panel() {
		return edit.getFragmentManager().findFragmentById(R.id.edit_content);
	}

	private void assertPanelClosed() {
		assertNull(panel());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_bottom_edit).getVisibility());
	}

	private int iconOf(int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so icons are
		// compared by resource id.
		return shadowOf(((ImageButton) edit.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void drag(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		// A single DOWN, MOVE and UP, 50 ms apart, all at height y.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the colour board at x and gives the preview's background colour that follows. */
	private int touchBoard(float x) {
		// The drag starts 5 px left of x, so the last MOVE and the UP land exactly on x.
		drag(edit.findViewById(R.id.colorBoardView), x - 5, x, 10);
		return ((ColorDrawable) edit.findViewById(R.id.cl).getBackground()).getColor();
	}

	/** Taps the action bar's share button, waits for the save, closes the share menu; gives the command. */
	private String save() throws Exception {
		// Both are cleared so the toast poll and the log scan see only this save.
		ShadowToast.reset();
		ShadowLog.clear();
		shadowOf(edit).clickMenuItem(R.id.bt_share_other);
		// Polls up to 600 times, 100 ms each, about a minute, until any toast appears.
		for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Host.settle(100);
		}
		assertEquals(edit.getString(R.string.edit_save_suc_msg), ShadowToast.getTextOfLatestToast());
		Host.settle(200);
		// Closes the share menu that the save leaves open.
		edit.onBackPressed();
		String command = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			if (item.msg.startsWith("event cmdline {cmdlinestring=")) {
				// Keeps the last matching line and cuts it between the prefix and the last "} = ";
				// for example "event cmdline {cmdlinestring=-i a -y b} = x" gives "-i a -y b".
				command = item.msg.substring("event cmdline {cmdlinestring=".length(), item.msg.lastIndexOf("} = "));
			}
		}
		return command;
	}

	@Test
	public void adjustFillsTurnsAndMirrorsThePreview() {
		View blur = edit.findViewById(R.id.blurBgImageView);
		tap(R.id.rb_location);
		assertEquals(R.drawable.edit_location_fill_selector, iconOf(R.id.btn_filled));
		tap(R.id.btn_filled);
		// Fill scales by 320 / 180, so the short side fills the square.
		assertEquals(320 / 180f, texture.getScaleX(), 0.01f);
		assertEquals(R.drawable.edit_location_normal_selector, iconOf(R.id.btn_filled));
		tap(R.id.btn_rotation_cw);
		assertEquals(90f, texture.getRotation(), 0f);
		assertEquals(90f, blur.getRotation(), 0f);
		tap(R.id.btn_rotation_ccw);
		tap(R.id.btn_rotation_ccw);
		assertEquals(270f, texture.getRotation(), 0f);
		tap(R.id.btn_mirror_hor); // turned a quarter, the screen's horizontal is the view's y axis
		// Mirroring at 270 degrees flips the y scale of both the preview and the blurred
		// background.
		assertTrue(texture.getScaleY() < 0 && blur.getScaleY() < 0);
		tap(R.id.ibtn_location_cancel);
		assertPanelClosed();
		// Cancel undoes the rotation, the mirror and the fill together.
		assertEquals(0f, texture.getRotation(), 0f);
		assertEquals(1f, texture.getScaleX(), 0.001f);
		assertEquals(1f, texture.getScaleY(), 0.001f);
		assertEquals(1f, blur.getScaleY(), 0.001f);

		tap(R.id.rb_location);
		assertEquals(R.drawable.edit_location_fill_selector, iconOf(R.id.btn_filled));
		tap(R.id.btn_mirror_hor);
		tap(R.id.btn_rotation_cw);
		tap(R.id.ibtn_location_confirm);
		assertPanelClosed();
		tap(R.id.rb_location);
		tap(R.id.ibtn_location_cancel);
		// The confirmed 90 degrees and mirror survive a later cancel; at 0 degrees the mirror had
		// flipped x, and it stays on x after turning.
		assertEquals(90f, texture.getRotation(), 0f);
		assertTrue(texture.getScaleX() < 0 && blur.getScaleX() < 0);
	}

	@Test
	public void blurLevelsSetTheSavedBlurAndCancelRestores() throws Exception {
		tap(R.id.rb_blur);
		// Moderate is the default, and a severe choice that was cancelled does not stick.
		assertTrue(((RadioButton) edit.findViewById(R.id.moderateBlur)).isChecked());
		tap(R.id.severeBlur);
		tap(R.id.iv_video_cut_cancel);
		assertPanelClosed();
		tap(R.id.rb_blur);
		assertTrue(((RadioButton) edit.findViewById(R.id.moderateBlur)).isChecked());
		tap(R.id.iv_video_cut_cancel);

		int[] levels = { R.id.cancelBlur, R.id.lightBlur, R.id.moderateBlur, R.id.severeBlur };
		// The expected luma_power for each level; null means the command has a -vf but no boxblur.
		String[] blurs = { null, "luma_power=2:", "luma_power=3:", "luma_power=5:" };
		for (int i = 0; i < levels.length; i++) {
			tap(R.id.rb_blur);
			tap(levels[i]);
			tap(R.id.iv_video_cut_confirm);
			assertPanelClosed();
			String command = save();
			if (blurs[i] == null) {
				assertTrue(command, command.contains(" -vf ") && !command.contains("boxblur"));
			} else {
				assertTrue(command, command.contains(",boxblur=") && command.contains(blurs[i]));
			}
		}
	}

	@Test
	public void backgroundColourTurnsBlurOffAndCancelRestores() throws Exception {
		tap(R.id.rb_background);
		int red = touchBoard(20);
		// Black, 0xff000000, is the preview's default background.
		assertNotEquals(0xff000000, red);
		tap(R.id.ib_bg_cancel);
		assertPanelClosed();
		assertEquals(0xff000000, ((ColorDrawable) edit.findViewById(R.id.cl).getBackground()).getColor());
		String command = save();
		// After the cancel, the blur stays at the default moderate and no pad filter is added.
		assertTrue(command, command.contains("luma_power=3:") && !command.contains("pad="));

		tap(R.id.rb_background);
		// Touching the same x gives the same colour again.
		assertEquals(red, touchBoard(20));
		tap(R.id.ib_bg_confirm);
		assertPanelClosed();
		tap(R.id.rb_background);
		int other = touchBoard(300);
		assertNotEquals(red, other);
		tap(R.id.ib_bg_cancel);
		assertEquals(red, ((ColorDrawable) edit.findViewById(R.id.cl).getBackground()).getColor());
		command = save();
		// Fit scales 320x180 to 480x270 inside the 480 square, centred at (480 - 270) / 2 = 105;
		// the colour is written as six hex digits without alpha.
		assertTrue(command, command.contains(",pad=480:480:0:105:" + String.format("%06x", red & 0xffffff) + " ")
				&& !command.contains("boxblur"));
	}

	@Test
	public void musicFromThePickerStartsAtTheChosenOffset() throws Exception {
		ShadowActivity shadow = shadowOf(edit);
		File empty = tmp.newFile("empty.mp3");
		// The flac file and the empty mp3 must both be refused; only x.mp3 is registered with the
		// media shadows.
		File flac = Host.makeAudio(tmp.getRoot(), "x.flac", 10);
		File mp3 = Host.makeAudio(tmp.getRoot(), "x.mp3", 10);
		Host.registerMedia(mp3);
		for (File wrong : new File[] { flac, empty }) {
			ShadowToast.reset();
			tap(R.id.rb_music);
			Intent pick = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			assertEquals("audio/*", pick.getType());
			shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wrong)));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(edit.getString(R.string.edit_not_support_audio), ShadowToast.getTextOfLatestToast());
			assertPanelClosed();
		}
		tap(R.id.rb_music);
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(panel() instanceof SimpleMusicFragment);
		// Title and artist are shown joined by two spaces.
		assertEquals("Test Title  Test Artist", ((TextView) edit.findViewById(R.id.tv_info)).getText().toString());
		SeekBar bar = (SeekBar) edit.findViewById(R.id.sb_music);
		// Drags from 10% to 50% of the 10-second bar, so the offset ends well past one second.
		drag(bar, bar.getWidth() * 0.1f, bar.getWidth() * 0.5f, bar.getHeight() / 2f);
		int offset = bar.getProgress();
		assertTrue(offset > 1000);
		assertEquals(Transfomer.converLongTimeToStr(offset), ((TextView) edit.findViewById(R.id.tv_music_time)).getText());
		tap(R.id.iv_audio_cut_confirm);
		assertPanelClosed();
		String command = save();
		// The command opens with the music offset as -ss, in Transfomer's second time format,
		// before the duration.
		assertTrue(command, command.startsWith("-ss " + Transfomer.converLongTimeToStr2(offset) + " -t "));
		assertTrue(command, command.contains(" -i " + mp3.getPath() + " -ss "));

		tap(R.id.rb_music); // reopens the panel, not the picker
		assertNull(shadow.getNextStartedActivity());
		assertTrue(panel() instanceof SimpleMusicFragment);
		assertEquals(offset, ((SeekBar) edit.findViewById(R.id.sb_music)).getProgress());
		tap(R.id.iv_audio_cut_cancel);
		assertPanelClosed();
		command = save();
		// Cancelling the music panel removes the track from the command.
		assertFalse(command, command.contains(mp3.getPath()));
		tap(R.id.rb_music);
		// With the track removed, the music button opens the picker again.
		assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
	}

	/**
	 * Rotation, mirror and fill as the command carries them, with ffmpeg taking each command. The
	 * default screen is 320 px wide, so the output is 480 px square; the video is 320x180.
	 */
	@Test
	public void saveCommandFollowsRotationMirrorAndFill() throws Exception {
		// Turned counter-clockwise at the step after the mirror, the frame needs transpose=2 at
		// the end of the graph.
		tap(R.id.rb_location);
		tap(R.id.btn_filled);
		tap(R.id.btn_mirror_hor);
		tap(R.id.btn_rotation_ccw);
		tap(R.id.ibtn_location_confirm);
		String command = save();
		// Fill scales 320x180 to 853x480 (320 * 480 / 180 = 853.3) and crops the centred 480
		// square at (853 - 480) / 2 = 186 for the blurred background.
		assertTrue(command, command.contains("[0:v]scale=w=853:h=480,crop=480:480:186:0,hflip,boxblur="));
		// The foreground keeps its full 853 width and is overlaid 186 px to the left, so its
		// centre meets the square's centre.
		assertTrue(command, command.contains("[0:v]scale=w=853:h=480,hflip[right];[left][right]overlay=-186:0,transpose=2 -y "));

		tap(R.id.rb_location);
		tap(R.id.btn_filled); // back to fit
		tap(R.id.btn_rotation_cw); // 0
		tap(R.id.btn_mirror_hor); // mirror undone
		tap(R.id.btn_rotation_cw); // 90
		tap(R.id.btn_mirror_hor); // on screen horizontal: the frame's vertical
		tap(R.id.ibtn_location_confirm);
		command = save();
		// Fit gives 480x270 at 0:105; a mirror at 90 degrees becomes vflip, and transpose=1 turns
		// it clockwise.
		assertTrue(command, command.contains("[0:v]scale=w=480:h=270,vflip[right];[left][right]overlay=0:105,transpose=1 -y "));
	}
}
