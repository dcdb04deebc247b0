package com.nordetix.instavideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.nordetix.instavideo.Host;
import com.nordetix.instavideo.R;
import com.nordetix.video.util.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Save and share from the edit screen's menu. A phone screen (720 px wide) gives 640x640, the
 * default 320 px screen 480x480.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSaveTest {

	private static final String PHONE = "w360dp-h640dp-xhdpi";

	private Backend backend;
	private File dir;
	private ActivityController<EditActivity> controller;
	private EditActivity activity;
	private final List<String> percents = new ArrayList<String>();
	/** Output files of earlier tests: the output folder is read once per class loader. */
	private final List<File> earlier = new ArrayList<File>();

	@Before
	public void setUp() throws Exception {
		backend = Host.startBackend(new File("stubs/server/data"));
		dir = Files.createTempDirectory(new File("/tmp").toPath(), "editsave").toFile();
	}

	@After
	public void tearDown() throws Exception {
		backend.stop();
		Host.run("rm", "-rf", dir.getPath());
	}

	/** The user picks the video on the home screen; the editor opens and its preview gets a surface. */
	private void open(File video) throws Exception {
		Host.registerMedia(video);
		File[] files = new File(Constants.VIDEO_OUTPUT_PATH).listFiles();
		earlier.addAll(files == null ? new ArrayList<File>() : Arrays.asList(files));
		Activity home = Host.launch();
		home.findViewById(R.id.bt_sel_video).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(video)));
		controller = Robolectric.buildActivity(EditActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		activity = controller.get();
		Host.surfaceAvailable((TextureView) activity.findViewById(R.id.video_controller_video_texture));
		Host.settle(100);
	}

	private void tap(int id) throws Exception {
		View v = activity.findViewById(id);
		assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), v.isShown());
		v.performClick();
		Host.settle(50);
	}

	/** Drags a finger across the view at mid height through the given x positions (parts of its width). */
	private void drag(View v, float... parts) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < parts.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == parts.length - 1 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, v.getWidth() * parts[i], v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The trim panel is open when the editor starts: the thumb nearest one part of the bar is dragged to another, then confirmed. */
	private void trim(float from, float to) throws Exception {
		drag(activity.findViewById(R.id.range_seekbar), from, to, to);
		tap(R.id.iv_video_cut_confirm);
	}

	/** Taps a menu item's button in the action bar and follows the save that it starts. */
	private File save(int id) throws Exception {
		tap(id);
		return saved();
	}

	/** Follows the save dialog (its percents) until it closes; gives the output file, if any. */
	private File saved() throws Exception {
		Dialog dialog = null;
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && (dialog == null || dialog.isShowing())) {
			Host.settle(50);
			dialog = saveDialog();
			if (dialog != null && (percents.isEmpty() || !percents.get(percents.size() - 1).equals(percent(dialog)))) {
				percents.add(percent(dialog));
			}
		}
		assertNotNull(dialog);
		Host.settle(100);
		return output();
	}

	private static Dialog saveDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.findViewById(R.id.tv_progress) != null ? d : null;
	}

	private static String percent(Dialog saveDialog) {
		return ((TextView) saveDialog.findViewById(R.id.tv_progress)).getText().toString();
	}

	/** The one new MP4 in the output folder, or null. */
	private File output() {
		File[] files = new File(Constants.VIDEO_OUTPUT_PATH)
				.listFiles((d, n) -> n.endsWith(".mp4") && !earlier.contains(new File(d, n)));
		assertTrue(files == null || files.length <= 1);
		return files == null || files.length == 0 ? null : files[0];
	}

	/** width x height, whole seconds and stream kinds as ffprobe reads them, e.g. "640x640 4s video audio". */
	private static String probe(File f) throws Exception {
		String out = Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
				"-of", "default=nw=1", f.getPath());
		String size = out.replaceAll("(?s).*width=(\\d+)\\nheight=(\\d+).*", "$1x$2");
		long seconds = Math.round(Double.parseDouble(out.replaceAll("(?s).*duration=([0-9.]+).*", "$1")));
		return size + " " + seconds + "s" + (out.contains("codec_type=video") ? " video" : "") + (out.contains("codec_type=audio") ? " audio" : "");
	}

	/** The frame at 1 s as a player shows it (turned by the file's rotation), RGB bytes row by row, after the filters given. */
	private byte[] frame(File mp4, String... filters) throws Exception {
		File raw = new File(dir, "frame.rgb");
		Host.run("ffmpeg", "-v", "error", "-y", "-ss", "1", "-i", mp4.getPath(), "-frames:v", "1", "-vf",
				filters.length == 0 ? "null" : String.join(",", filters), "-f", "rawvideo",
				"-pix_fmt", "rgb24", raw.getPath());
		return Files.readAllBytes(raw.toPath());
	}

	/** The colour at x, y of a square frame. */
	private static int pixel(byte[] frame, int x, int y) {
		int i = (y * (int) Math.sqrt(frame.length / 3) + x) * 3;
		return Color.rgb(frame[i] & 0xff, frame[i + 1] & 0xff, frame[i + 2] & 0xff);
	}

	private static boolean near(int c, int target) {
		return Math.abs(Color.red(c) - Color.red(target)) < 40 && Math.abs(Color.green(c) - Color.green(target)) < 40
				&& Math.abs(Color.blue(c) - Color.blue(target)) < 40;
	}

	private static String text(int resId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(resId, args);
	}

	private static void installInstagram() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.instagram.android";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	@Config(qualifiers = PHONE)
	public void saveShowsProgressAndWritesABlurredSquareIntoTheGallery() throws Exception {
		open(Host.makeVideo(dir, "clip.mp4", 6, 320, 240));
		File out = save(R.id.bt_share_other);

		assertNotNull(out);
		assertEquals("640x640 6s video audio", probe(out));
		// the percent grows to 100
		assertEquals("100%", percents.get(percents.size() - 1));
		assertTrue(percents.toString(), percents.size() > 2);
		for (int i = 1; i < percents.size(); i++) {
			assertTrue(percents.toString(), Integer.parseInt(percents.get(i).replace("%", ""))
					> Integer.parseInt(percents.get(i - 1).replace("%", "")));
		}
		assertEquals(text(R.string.edit_save_suc_msg), ShadowToast.getTextOfLatestToast());
		// 320x240 fills the width; above and below it lies the blurred picture, not a plain colour
		byte[] frame = frame(out);
		assertFalse(near(pixel(frame, 320, 20), Color.BLACK));
		assertFalse(near(pixel(frame, 320, 20), pixel(frame, 40, 20)));
		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(out.getPath(), insert.getContentValues().getAsString(MediaStore.Video.VideoColumns.DATA));
		assertEquals("video/mp4", insert.getContentValues().getAsString(MediaStore.Video.VideoColumns.MIME_TYPE));
	}

	@Test
	public void narrowScreenShortTrimAndBackgroundSave() throws Exception {
		open(Host.makeVideo(dir, "clip.mp4", 6, 320, 240));
		// the shortest trim, the last 3 s
		trim(0f, 1f);
		tap(R.id.bt_share_other);
		controller.pause().stop();
		File out = saved();

		assertEquals("480x480 4s video audio", probe(out));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(text(R.string.notification_save_success_content_string), shadowOf(nm).getAllNotifications().get(0)
				.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
	}

	@Test
	@Config(qualifiers = PHONE)
	public void newUserTrimsRotatesPaintsRedAndSharesToInstagram() throws Exception {
		open(Host.makeVideo(dir, "clip.mp4", 6, 320, 240));
		trim(1f, 0.75f);
		tap(R.id.rb_location);
		tap(R.id.btn_rotation_cw);
		tap(R.id.ibtn_location_confirm);
		tap(R.id.rb_background);
		// the board reports the colour under the finger; legacy graphics draw no pixels to sample, so it is told red
		activity.onColorChange(Color.RED);
		tap(R.id.ib_bg_confirm);
		installInstagram();
		File out = save(R.id.bt_share_instagram);

		assertEquals("640x640 4s video audio", probe(out));
		byte[] frame = frame(out);
		// turned a quarter: the red bands lie left and right of the picture
		assertTrue(near(pixel(frame, 20, 320), Color.RED));
		assertTrue(near(pixel(frame, 620, 320), Color.RED));
		assertFalse(near(pixel(frame, 320, 20), Color.RED));
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.instagram.android", sent.getPackage());
		assertEquals("video/mp4", sent.getType());
		assertEquals(Uri.fromFile(out), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(text(R.string.tag2, "", ""), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = PHONE)
	public void aPortraitRecordingSavesUpright() throws Exception {
		// stored as a phone stores a portrait recording: 640x360 frames, shown turned a quarter clockwise
		File video = new File(dir, "portrait.mp4");
		Host.run("ffmpeg", "-v", "error", "-i", Host.makeVideo(dir, "raw.mp4", 6, 640, 360).getPath(), "-c", "copy",
				"-metadata:s:v:0", "rotate=270", video.getPath());
		open(video);
		File out = save(R.id.bt_share_other);

		assertEquals("640x640 6s video audio", probe(out));
		// the source as a player shows it, 360x640, fits the square's height in its middle
		byte[] saved = frame(out);
		byte[] shown = frame(video, "pad=640:640:140:0");
		long diff = 0;
		int n = 0;
		for (int y = 10; y < 630; y += 10) {
			for (int x = 150; x < 490; x += 10, n++) {
				int a = pixel(saved, x, y);
				int b = pixel(shown, x, y);
				diff += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
						+ Math.abs(Color.blue(a) - Color.blue(b));
			}
		}
		assertTrue("mean difference " + diff / n, diff / n < 30);
	}

	@Test
	public void musicFromItsStartOffsetIsTheSoundTrack() throws Exception {
		File video = new File(dir, "silent.mp4");
		Host.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30", "-t", "6", "-pix_fmt",
				"yuv420p", "-c:v", "libx264", "-preset", "ultrafast", video.getPath());
		// silent for 3 s, then a tone; from the offset (half of it) 3.5 s are left, less than the trim
		File music = new File(dir, "song.m4a");
		Host.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "aevalsrc=if(gte(t\\,3)\\,sin(2*PI*660*t)\\,0):d=7",
				music.getPath());
		Host.registerMedia(music);
		open(video);
		trim(1f, 0.75f);
		tap(R.id.rb_music);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(music)));
		Host.settle(50);
		drag(activity.findViewById(R.id.sb_music), 0.5f, 0.5f, 0.5f);
		tap(R.id.iv_audio_cut_confirm);
		File out = save(R.id.bt_share_other);

		assertEquals("480x480 4s video audio", probe(out));
		File pcm = new File(dir, "sound.pcm");
		Host.run("ffmpeg", "-v", "error", "-i", out.getPath(), "-t", "3", "-f", "s16le", "-ac", "1", pcm.getPath());
		byte[] b = Files.readAllBytes(pcm.toPath());
		int loud = 0;
		for (int i = 0; i + 1 < b.length; i += 2) {
			loud = Math.max(loud, Math.abs((short) ((b[i] & 0xff) | (b[i + 1] << 8))));
		}
		assertTrue("peak " + loud, loud > 8000);
	}

	@Test
	public void cancelStopsTheSaveAndRemovesTheFile() throws Exception {
		open(Host.makeVideo(dir, "long.mp4", 20, 640, 480));
		tap(R.id.bt_share_other);
		Dialog dialog = null;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && (dialog == null || "0%".equals(percent(dialog)))) {
			Host.settle(20);
			dialog = saveDialog();
		}
		dialog.findViewById(R.id.bt_save_cancel).performClick();
		while (activity.isSaving()) {
			Host.settle(50);
		}
		Host.settle(100);

		assertFalse(dialog.isShowing());
		assertNull(output());
		assertFalse(ShadowToast.showedToast(text(R.string.edit_save_suc_msg)));
	}

	@Test
	public void aVideoInAFolderWithAHyphenSaves() throws Exception {
		File folder = new File(dir, "my-clips");
		assertTrue(folder.mkdir());
		File video = Host.makeVideo(folder, "clip.mp4", 4, 320, 240);
		open(video);
		File out = save(R.id.bt_share_other);

		assertEquals("480x480 4s video audio", probe(out));
		assertTrue(video.exists());
	}

	@Test
	public void aFailingCommandShowsTheErrorAndLeavesNoFile() throws Exception {
		File video = Host.makeVideo(dir, "clip.mp4", 6, 320, 240);
		open(video);
		// the file goes away while the editor is open
		assertTrue(video.delete());
		File out = save(R.id.bt_share_other);

		assertNull(out);
		assertEquals(text(R.string.video_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareMenuAfterSave() throws Exception {
		open(Host.makeVideo(dir, "clip.mp4", 6, 320, 240));
		tap(R.id.bt_share_instagram);
		assertEquals(text(R.string.Instagram_not_installed), ShadowToast.getTextOfLatestToast());
		// taps within 500 ms count as one
		Host.settle(600);
		assertNull(output());
		File out = save(R.id.bt_share_other);

		assertNotNull(out);
		assertTrue(activity.findViewById(R.id.share_to_instagram).isShown());
		assertEquals("Photo Grid", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
		assertTrue(activity.findViewById(R.id.share_home).isShown());
		View other = activity.findViewById(R.id.bt_share_other);
		assertTrue(other == null || !other.isShown());
		tap(R.id.share_to_instagram);
		assertEquals(text(R.string.Instagram_not_installed), ShadowToast.getTextOfLatestToast());
		tap(R.id.share_to_facebook);
		assertEquals(text(R.string.Facebook_not_installed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(R.id.share_more);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(out), send.getParcelableExtra(Intent.EXTRA_STREAM));
		installInstagram();
		tap(R.id.share_to_instagram);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.instagram.android", sent.getPackage());
		assertEquals(Uri.fromFile(out), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		tap(R.id.root);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.example.photogrid"));
		tap(R.id.share_home);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivtity.class.getName(), home.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
