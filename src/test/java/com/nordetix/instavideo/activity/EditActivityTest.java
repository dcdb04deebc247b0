/*
 * Drives EditActivity with real test videos made by ffmpeg and registered with the media shadows,
 * opened by an EXTRA_STREAM intent as after a gallery pick. A create listener collects every
 * MediaPlayer the app makes, so player(file) can find the one for a given file. showPreview hands
 * the texture view its surface, and playback only begins from that point. Time moves only when the
 * main looper is idled for a given number of milliseconds, so positions and progress come out
 * exact. Each test calls open first, which sets edit and video for the view helpers.
 */
package com.nordetix.instavideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordetix.instavideo.Host;
import com.nordetix.instavideo.R;
import com.nordetix.instavideo.fragment.SimpleMusicFragment;
import com.nordetix.instavideo.fragment.VideoCutFragment;
import com.nordetix.instavideo.fragment.VideoLocationFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The editor opened from a picked video: opening, preview, trim, zoom, back and quit. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	/**
	 * Holds the generated media files and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Every player the app makes, as the device's media framework sees them. */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private EditActivity edit;
	private File video;

	@Before
	public void watchPlayers() {
		// Registered before each test, so every player created while the activity runs is recorded
		// in creation order; player() relies on that order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** Opens the editor as the home screen does after a gallery pick. */
	private EditActivity open(int seconds) throws Exception {
		return open(Host.makeVideo(tmp.getRoot(), "v.mp4", seconds, 320, 240), seconds);
	}

	private EditActivity open(File file, int seconds) throws Exception {
		video = file;
		Host.registerMedia(video);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
		// Only a pick over 15 seconds carries isNeedClip, so the 16-second test takes that path
		// and the 8-second tests do not.
		if (seconds > 15) {
			intent.putExtra("isNeedClip", true);
		}
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
		// setup runs create, start, resume and the first layout, so views already have sizes when
		// the assertions run.
		edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		return edit;
	}

	private void showPreview() {
		Host.surfaceAvailable((TextureView) edit.findViewById(R.id.video_controller_video_texture));
	}

	private MediaPlayer player(File f) {
		MediaPlayer found = null;
		// Keeps the last match, so a file that was opened again resolves to its newest player;
		// gives null before any player has that source.
		for (MediaPlayer p : players) {
			if (DataSource.toDataSource(f.getPath()).equals(shadowOf(p).getDataSource())) {
				found = p;
			}
		}
		return found;
	}

	private void idle(long ms) {
		// idleFor advances the shadowed clock by ms and runs every task due in that span, which is
		// how the shadow players' positions move on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(int id) {
		return edit.findViewById(id);
	}

	private void click(int id) {
		// Fails when the view or a parent is hidden, so a click can never reach a panel the user
		// could not see.
		assertTrue(view(id).isShown());
		view(id).performClick();
		// idle(0) runs what the click posted without advancing the clock.
		idle(0);
	}

	/** A finger going down at the first x, through the others, and up at the last (fractions of the width). */
	private void drag(View v, float... xs) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		// For example, drag(bar, 0, 0.1f, 0.1f) on a 300 px bar goes down at 0, moves to 30 and
		// lifts at 30; with two values there is no MOVE, only a DOWN and an UP.
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times step 16 ms from the shared down time, one frame apart.
			MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, xs[i] * v.getWidth(), y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle(0);
	}

	private void back() {
		// Both key down and key up are sent, because the activity handles back when the key goes
		// up.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	private Object panel() {
		// The open panel is whatever fragment fills edit_content; null means no panel is open.
		return edit.getFragmentManager().findFragmentById(R.id.edit_content);
	}

	/** The trim panel's length label (the text view beside the range bar). */
	private String trimLabel() {
		ViewGroup bar = (ViewGroup) view(R.id.rl_progress);
		// Gives the first TextView child of rl_progress, or null when it has none.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof TextView) {
				return ((TextView) bar.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	private int progress() {
		return ((ProgressBar) view(R.id.video_controller_video_progress)).getProgress();
	}

	@Test
	public void opensOnTheTrimPanelAndPlaysOnceTheSurfaceComes() throws Exception {
		// Sixteen seconds is over the 15-second limit, so the trim toast shows and the label
		// covers the whole 00:16.
		open(16);
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.cut_toast_string), ShadowToast.getTextOfLatestToast());
		View preview = view(R.id.cl);
		int screen = edit.getResources().getDisplayMetrics().widthPixels;
		// The preview container is a square as wide as the screen.
		assertEquals(screen, preview.getWidth());
		assertEquals(screen, preview.getHeight());
		assertTrue(panel() instanceof VideoCutFragment);
		assertTrue(view(R.id.range_seekbar).isShown());
		assertEquals("00:16", trimLabel());
		assertEquals(View.GONE, view(R.id.ll_bottom_edit).getVisibility());
		// No player exists until the texture's surface arrives.
		assertNull(player(video));

		showPreview();
		MediaPlayer mp = player(video);
		assertTrue(mp.isPlaying());
		assertEquals(View.INVISIBLE, view(R.id.video_controller_video_play).getVisibility());
		// Progress counts milliseconds played: 2000 ms of idling gives 2000.
		idle(2000);
		assertEquals(2000, progress());
	}

	/** Plays for the span, then asserts the stop at the trim end, back at the trim start. */
	private void playsToTheEnd(MediaPlayer mp, int start, int end, int from) {
		// Worked case: with start 1000, end 4000 and from 1000, idling 2950 ms still leaves it
		// playing; 100 ms more passes the trim end, after which it has stopped, sought back to
		// 1000 and shows progress 3000.
		assertTrue(mp.isPlaying());
		idle(end - from - 50);
		assertTrue(mp.isPlaying());
		idle(100);
		assertFalse(mp.isPlaying());
		assertEquals(start, mp.getCurrentPosition());
		assertEquals(end - start, progress());
		assertEquals(View.VISIBLE, view(R.id.video_controller_video_play).getVisibility());
	}

	@Test
	public void previewPlaysPausesAndRestartsInsideTheTrimRange() throws Exception {
		open(8);
		showPreview();
		MediaPlayer mp = player(video);
		// the user trims while the opening's play goes on
		idle(5000);
		View bar = view(R.id.range_seekbar);
		// Robolectric's player, started during a seek, also schedules its own end-of-file stop from
		// the old position: the range ends well before the file so that the trim end comes first.
		drag(bar, 0, 0.1f, 0.1f);
		// Dragging a handle seeks the player, so its position after each drag is that handle's
		// time.
		int start = mp.getCurrentPosition();
		drag(bar, 1, 0.5f, 0.5f);
		int end = mp.getCurrentPosition();
		// start > 0 proves the start handle moved; for example start 800 and end 4000 give 3200 ms
		// inside the range and 4000 ms after it.
		assertTrue(start + " " + end, start > 0 && end - start >= 3000 && 8000 - end > end - start);
		click(R.id.iv_video_cut_confirm);
		// Confirming the trim pauses the preview.
		assertFalse(mp.isPlaying());

		// the preview shows the trim end: play jumps to the trim start
		click(R.id.video_controller_video_play);
		assertEquals(start, mp.getCurrentPosition());
		playsToTheEnd(mp, start, end, start);

		click(R.id.video_controller_video_play);
		idle(1000);
		// After one second of play from the trim start, the player and the progress bar agree on
		// 1000 ms.
		assertEquals(start + 1000, mp.getCurrentPosition());
		assertEquals(1000, progress());
		// a touch on the preview pauses; the restart button shows
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		view(R.id.cl).dispatchTouchEvent(down);
		assertFalse(mp.isPlaying());
		assertEquals(View.VISIBLE, view(R.id.video_controller_video_play).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.video_controller_video_restart).getVisibility());
		int paused = mp.getCurrentPosition();
		idle(2000);
		// A paused player does not move while the clock runs on.
		assertEquals(paused, mp.getCurrentPosition());
		// play goes on from there
		click(R.id.video_controller_video_play);
		assertEquals(paused, mp.getCurrentPosition());
		playsToTheEnd(mp, start, end, paused);

		// restart, after a pause past the start, plays again from the trim start
		click(R.id.video_controller_video_play);
		idle(500);
		view(R.id.cl).dispatchTouchEvent(down);
		click(R.id.video_controller_video_restart);
		assertEquals(start, mp.getCurrentPosition());
		// Restart seeks to the trim start and resets progress to 0, then plays at once, hiding
		// both buttons.
		assertEquals(0, progress());
		assertEquals(View.INVISIBLE, view(R.id.video_controller_video_play).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.video_controller_video_restart).getVisibility());
		playsToTheEnd(mp, start, end, start);
	}

	/** An 8 s video with its trim confirmed; the music button is tapped and a 20 s track waits to be picked. */
	private File openAndTapMusic() throws Exception {
		open(8);
		showPreview();
		click(R.id.iv_video_cut_confirm);
		// The 20-second track is longer than the 8-second video, so the music offset has room to
		// move.
		File audio = Host.makeAudio(tmp.getRoot(), "a.mp3", 20);
		Host.registerMedia(audio);
		click(R.id.rb_music);
		return audio;
	}

	@Test
	public void withMusicTheVideoIsMutedAndTheMusicPlaysFromItsOffset() throws Exception {
		File audio = openAndTapMusic();
		// The pick goes out as a request for a result; receiveResult hands back the file's URI as
		// a picker would.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
		idle(0);
		assertTrue(panel() instanceof SimpleMusicFragment);
		// A tap at the middle of the 20-second bar puts the offset between 5 and 15 seconds.
		drag(view(R.id.sb_music), 0.5f, 0.5f);
		MediaPlayer music = player(audio);
		int offset = music.getCurrentPosition();
		assertTrue(String.valueOf(offset), offset > 5000 && offset < 15000);
		click(R.id.iv_audio_cut_confirm);

		MediaPlayer mp = player(video);
		click(R.id.video_controller_video_play);
		assertTrue(mp.isPlaying() && music.isPlaying());
		// Both channels of the video player are set to 0 while music plays.
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0);
		assertEquals(0f, shadowOf(mp).getRightVolume(), 0);
		idle(2000);
		// The music advances in step with the video: offset plus 2000 ms.
		assertEquals(offset + 2000, music.getCurrentPosition());
		// After 9000 ms in all, past the 8-second video, both players have stopped and the music
		// is back at its offset.
		idle(7000);
		assertFalse(mp.isPlaying() || music.isPlaying());
		assertEquals(offset, music.getCurrentPosition());
	}

	@Test
	public void musicPickedWhileThePreviewIsAwayGetsOnePlayer() throws Exception {
		File audio = openAndTapMusic();
		// the picker covers the editor, so the preview's surface goes, and comes back after the pick
		TextureView texture = (TextureView) view(R.id.video_controller_video_texture);
		// Destroying the surface stands in for the picker covering the editor.
		texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(audio)));
		showPreview();
		idle(0);
		// Counts the players on the audio file that are not released (state END); exactly one
		// means a single live music player remains.
		assertEquals(1, players.stream().filter(p -> DataSource.toDataSource(audio.getPath()).equals(shadowOf(p).getDataSource())
				&& shadowOf(p).getState() != ShadowMediaPlayer.State.END).count());
	}

	@Test
	public void trimCancelRestoresConfirmAndBackKeep() throws Exception {
		open(8);
		showPreview();
		MediaPlayer mp = player(video);
		View bar = view(R.id.range_seekbar);
		assertEquals("00:08", trimLabel());
		// the start pushed to the end stops 3 s before it
		drag(bar, 0, 1, 1);
		assertEquals("00:03", trimLabel());
		// The video is 8 s and the range is at least 3 s, so the start stops at 5000 ms and the
		// player is sought there.
		assertEquals(5000, mp.getCurrentPosition());
		// Cancel drops the dragged range, so reopening the trim panel shows the full 00:08 again.
		click(R.id.iv_video_cut_cancel);
		assertNull(panel());
		assertEquals(View.VISIBLE, view(R.id.ll_bottom_edit).getVisibility());
		click(R.id.rb_cut);
		assertEquals("00:08", trimLabel());

		drag(view(R.id.range_seekbar), 1, 0.7f, 0.7f);
		String span = trimLabel();
		// Back closes the panel but keeps the dragged range, unlike cancel.
		back();
		assertNull(panel());
		click(R.id.rb_cut);
		assertEquals(span, trimLabel());

		drag(view(R.id.range_seekbar), 1, 0, 0);
		// The end dragged to the left edge stops 3 s after the start at 0: label 00:03, player at
		// 3000 ms.
		assertEquals("00:03", trimLabel());
		assertEquals(3000, mp.getCurrentPosition());
		click(R.id.iv_video_cut_confirm);
		click(R.id.rb_cut);
		assertEquals("00:03", trimLabel());
	}

	@Test
	public void zoomSliderResetCancelConfirm() throws Exception {
		open(8);
		showPreview();
		click(R.id.iv_video_cut_confirm);
		TextureView texture = (TextureView) view(R.id.video_controller_video_texture);
		click(R.id.rb_zoom);
		assertTrue(panel() instanceof VideoLocationFragment);
		SeekBar slider = (SeekBar) view(R.id.locationSeekBar);
		// The slider opens at its midpoint, 50, which is scale 1.
		assertEquals(50, slider.getProgress());
		assertEquals(1f, texture.getScaleX(), 0);
		// 320x240: full right fills the square's height, 320 / 240
		drag(slider, 1, 1);
		assertEquals(100, slider.getProgress());
		assertEquals(4 / 3f, texture.getScaleX(), 1e-4);
		assertEquals(4 / 3f, texture.getScaleY(), 1e-4);
		assertEquals("50", ((TextView) view(R.id.currentProgressToast)).getText().toString());
		click(R.id.reset);
		assertEquals(1f, texture.getScaleX(), 0);
		drag(slider, 0, 0);
		// Full left gives 2/3, and full right gave 4/3.
		assertEquals(2 / 3f, texture.getScaleX(), 1e-4);
		click(R.id.iv_video_cut_cancel);
		assertNull(panel());
		// Cancel puts the scale back to the last confirmed value, 1.
		assertEquals(1f, texture.getScaleX(), 0);

		click(R.id.rb_zoom);
		drag((SeekBar) view(R.id.locationSeekBar), 1, 1);
		click(R.id.iv_video_cut_confirm);
		assertEquals(4 / 3f, texture.getScaleX(), 1e-4);
		click(R.id.rb_zoom);
		// Reopening the panel shows the confirmed 100, and a later cancel keeps the confirmed 4/3.
		assertEquals(100, ((SeekBar) view(R.id.locationSeekBar)).getProgress());
		click(R.id.iv_video_cut_cancel);
		assertEquals(4 / 3f, texture.getScaleX(), 1e-4);
	}

	@Test
	public void aPortraitRecordingPreviewsUpright() throws Exception {
		// a phone's portrait recording: 320x240 frames stored with a 90 degree rotation
		File stored = Host.makeVideo(tmp.getRoot(), "s.mp4", 6, 320, 240);
		File portrait = new File(tmp.getRoot(), "p.mp4");
		// -c copy remuxes without encoding again, only adding the rotate tag to the video stream.
		Host.run("ffmpeg", "-v", "error", "-y", "-i", stored.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90",
				portrait.getPath());
		open(portrait, 6);
		showPreview();
		assertTrue(player(video).isPlaying());
		View texture = view(R.id.video_controller_video_texture);
		int screen = edit.getResources().getDisplayMetrics().widthPixels;
		// Shown upright, the 240 px side is the width: on a 320 px screen the height is 320 and
		// the width 320 * 3 / 4 = 240.
		assertEquals(screen, texture.getHeight());
		assertEquals(screen * 3 / 4, texture.getWidth());
	}

	@Test
	public void withoutTheAdIdTheEditorStillOpens() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Removes the RC_AD_ID meta-data from the package info the app reads before the editor
		// opens.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData
				.remove("RC_AD_ID");
		open(8);
		assertFalse(edit.isFinishing());
		assertTrue(view(R.id.range_seekbar).isShown());
	}

	@Test
	public void backClosesThePanelThenAsksBeforeQuitting() throws Exception {
		open(8);
		showPreview();
		// The first back only closes the trim panel and asks nothing.
		back();
		assertNull(panel());
		assertEquals(View.VISIBLE, view(R.id.ll_bottom_edit).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		back();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(edit.getString(R.string.edit_video_are_not_saved), shadowOf(ask).getMessage().toString());
		// The negative button dismisses the dialog and keeps the editor open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(ask.isShowing());
		assertFalse(edit.isFinishing());
		assertNull(shadowOf(edit).getNextStartedActivity());

		// the action bar's up button asks the same
		shadowOf(edit).clickMenuItem(android.R.id.home);
		idle(0);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(edit.getString(R.string.edit_video_are_not_saved), shadowOf(ask).getMessage().toString());
		assertEquals(edit.getString(R.string.edit_quit_edit), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent home = shadowOf(edit).getNextStartedActivity();
		assertNotNull(home);
		assertEquals(HomeActivtity.class.getName(), home.getComponent().getClassName());
		// Quitting returns home with FLAG_ACTIVITY_CLEAR_TOP and finishes the editor.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(edit.isFinishing());
	}
}
