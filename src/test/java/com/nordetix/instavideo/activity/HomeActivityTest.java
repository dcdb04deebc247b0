/*
 * Tests the home screen with Robolectric against a backend started from stub data in setUp and
 * stopped in tearDown. Each test launches the app through Host, then drives buttons, menu items,
 * dialogs and activity results, and checks the toasts, dialogs and intents that follow; next()
 * takes those intents from the application's started-activity queue. Media is registered under the
 * MediaStore authority before each test, after its static path list is cleared, so camera output
 * files get a media Uri and can be resolved back to a path. The helpers pick, record and
 * startsUntilPrompt wrap the gallery round trip, a camera recording and repeated launches.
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
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.instavideo.Host;
import com.nordetix.instavideo.R;
import com.nordetix.video.util.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The home screen's jobs, from the launcher start, with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private Backend backend;
	/**
	 * The Robolectric application: its shadow supplies next(), and its shared preferences hold the
	 * launch count.
	 */
	private Application app;

	/**
	 * The device's media provider, which a camera intent's file Uri passes through (Intent
	 * migrateExtraStreamToClipData): scan_file gives a media Uri for the path, a query its DATA.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static, so it outlives one test; setUp clears it. The row id of a path is its index plus
		 * one.
		 */
		static List<String> paths = new ArrayList<>();

		/**
		 * The id comes from indexOf, so a repeated path maps to its first entry and an unknown one
		 * gets id 0. Example: with ["/a", "/b"], uri("/b") ends in /2.
		 */
		static Uri uri(String path) {
			return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, paths.indexOf(path) + 1);
		}

		/**
		 * Any method name is handled the same way: arg is taken as a path and appended, and its
		 * Uri is returned under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			paths.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri(arg));
			return out;
		}

		/**
		 * Ignores projection, selection and order, and returns one row holding the DATA of the id
		 * in the Uri. An id of 0, or one past the list, throws IndexOutOfBoundsException.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { paths.get((int) ContentUris.parseId(uri) - 1) });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Every Uri reports video/mp4.
		 */
		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}

		/**
		 * Inserts, deletes and updates are not served; these tests only scan and query.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	@Before
	public void setUp() throws Exception {
		backend = Host.startBackend(new File("stubs/server/data"));
		app = RuntimeEnvironment.getApplication();
		Media.paths.clear();
		// The path list is cleared before this, so ids start from 1 again in every test.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Null once no started activity is left, which the rate prompt tests rely on.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The shown dialog whose message (alert) or app name (popup) is text; null when none. */
	private static Dialog shownDialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// An AlertDialog is matched by its message; any other dialog is matched by the ad
			// library's tv_app_name view, and one without that view is skipped.
			CharSequence s = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage()
					: d.findViewById(com.nordetix.ad.R.id.tv_app_name) == null ? null
							: ((TextView) d.findViewById(com.nordetix.ad.R.id.tv_app_name)).getText();
			// A dialog that was shown and then dismissed stays in the shadow's list, so isShowing
			// is checked too.
			if (d.isShowing() && s != null && s.toString().equals(text)) {
				return d;
			}
		}
		return null;
	}

	/** The gallery hands back uri: the toast shown, or the intent started. */
	private Intent pick(Activity home, Uri uri) {
		home.findViewById(R.id.bt_sel_video).performClick();
		Intent picker = next();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("video/*", picker.getType());
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		return next();
	}

	@Test
	public void onStartPopupUpdateCheckAndLaunchCount() throws Exception {
		Host.launch();
		assertNotNull(shownDialog("Photo Grid"));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(com.nordetix.apps.R.string.update_dialog_title), shadowOf(update).getTitle().toString());
		assertEquals("2.0\nFaster saving.", shadowOf(update).getMessage().toString());
		assertEquals(2, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("launchCount", 0));
		assertNull(shownDialog(text(R.string.rate_msg)));
	}

	@Test
	public void galleryPickByLength() throws Exception {
		Activity home = Host.launch();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		File[] videos = { Host.makeVideo(dir, "two.mp4", 2, 160, 120), Host.makeVideo(dir, "six.mp4", 6, 160, 120),
				Host.makeVideo(dir, "twenty.mp4", 20, 160, 120) };
		for (File f : videos) {
			Host.registerMedia(f);
		}
		// 2 s is below the three-second minimum, so no editor opens; 6 s opens it without
		// isNeedClip, and 20 s sets isNeedClip.
		assertNull(pick(home, Uri.fromFile(videos[0])));
		assertEquals(text(R.string.min_second_is_three), ShadowToast.getTextOfLatestToast());

		Intent edit = pick(home, Uri.fromFile(videos[1]));
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(Uri.fromFile(videos[1]), edit.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(edit.hasExtra("isNeedClip"));

		edit = pick(home, Uri.fromFile(videos[2]));
		assertEquals(Uri.fromFile(videos[2]), edit.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(edit.getBooleanExtra("isNeedClip", false));

		File broken = new File(dir, "broken.mp4");
		Files.write(broken.toPath(), "not a video".getBytes());
		// A file that is not a video gives the video_error toast instead of an editor.
		assertNull(pick(home, Uri.fromFile(broken)));
		assertEquals(text(R.string.video_error), ShadowToast.getTextOfLatestToast());
	}

	/** The camera records into the file the app chose (EXTRA_OUTPUT, a media Uri once the system has scanned it). */
	private static File record(Intent camera) throws Exception {
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		// The last path scanned through Media is taken as the camera's target file.
		File f = new File(Media.paths.get(Media.paths.size() - 1));
		assertEquals(Media.uri(f.getPath()), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(new File(Constants.VIDEO_PATH), f.getParentFile());
		// Writes a 4 s 160x120 clip into that file as the recording and registers it as media.
		Host.makeVideo(f.getParentFile(), f.getName(), 4, 160, 120);
		Host.registerMedia(f);
		return f;
	}

	@Test
	public void cameraResultWithAndWithoutUri() throws Exception {
		Activity home = Host.launch();
		// Runs twice: with the media Uri as the result's data, the editor gets that Uri; with no
		// result intent, it gets the file's own Uri.
		for (boolean withUri : new boolean[] { true, false }) {
			home.findViewById(R.id.bt_shoot_video).performClick();
			Intent camera = next();
			File f = record(camera);
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			shadowOf(home).receiveResult(camera, Activity.RESULT_OK, withUri ? new Intent().setData(out) : null);
			Intent edit = next();
			assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
			assertEquals(withUri ? out : Uri.fromFile(f), edit.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	/** Home is recreated while the camera records: the file stays, and the result still opens the editor. */
	@Test
	public void cameraFileKeptWhenHomeIsRecreatedWhileRecording() throws Exception {
		// Held in an array so the lifecycle callback can replace it with each newly created
		// activity, including the one built by recreate.
		final Activity[] current = { Host.launch() };
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { current[0] = a; }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		Activity home = current[0];
		home.findViewById(R.id.bt_shoot_video).performClick();
		Intent camera = next();
		File f = record(camera);
		home.recreate();
		Host.settle(1000);
		assertTrue(current[0] != home);
		assertTrue(f.exists());
		// The result goes to the new instance with no data, so it must find the chosen file
		// without the old instance.
		shadowOf(current[0]).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(f), next().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void menuItems() throws Exception {
		Activity home = Host.launch();
		Uri store = Uri.parse("market://details?id=" + app.getPackageName());
		// Update and rate both open the store page for this package.
		for (int id : new int[] { R.id.action_update, R.id.action_rate }) {
			shadowOf(home).clickMenuItem(id);
			Intent i = next();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(store, i.getData());
		}

		shadowOf(home).clickMenuItem(R.id.action_feedback);
		Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getData().toString());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		android.util.DisplayMetrics dm = home.getResources().getDisplayMetrics();
		// The feedback body must carry "1.0", the device model, width*height in pixels and
		// language:en.
		for (String part : new String[] { "1.0", Build.MODEL, dm.widthPixels + "*" + dm.heightPixels, "language:en" }) {
			assertTrue(body, body.contains(part));
		}

		shadowOf(home).clickMenuItem(R.id.action_share);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(text(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(home).clickMenuItem(R.id.action_follow);
		Intent follow = next();
		assertEquals(Intent.ACTION_VIEW, follow.getAction());
		assertEquals("com.instagram.android", follow.getPackage());
		assertEquals("http://instagram.com/_u/example_profile", follow.getData().toString());
	}

	/** Starts the app n more times; the rate prompt must show on the last start only. */
	private Dialog startsUntilPrompt(int n) throws Exception {
		Dialog prompt = null;
		for (int start = 1; start <= n; start++) {
			// Resetting before each launch limits shownDialog to the dialogs of that start.
			// Example: with n = 3, the prompt must be missing on starts 1 and 2 and shown on start
			// 3.
			ShadowDialog.reset();
			Host.launch();
			prompt = shownDialog(text(R.string.rate_msg));
			assertEquals("start " + start, start == n, prompt != null);
		}
		return prompt;
	}

	@Test
	public void ratePromptOnThirdAndFifthStartUntilAnswered() throws Exception {
		((AlertDialog) startsUntilPrompt(3)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative answer starts nothing; the prompt then comes back two starts later, and its
		// positive answer opens the store page.
		Host.settle(100);
		assertNull(next());
		((AlertDialog) startsUntilPrompt(2)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), next().getData());
	}

	@Test
	public void ratePromptImproveOpensFeedbackMailAndIsNotAskedAgain() throws Exception {
		((AlertDialog) startsUntilPrompt(3)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The neutral answer opens a feedback mail whose text is comma-separated: version, model,
		// one further field, width*height and language.
		Host.settle(100);
		Intent mail = next();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("1," + Build.MODEL + ",.*,\\d+\\*\\d+,en"));
		// After that answer no later start shows the prompt again.
		for (int start = 4; start <= 5; start++) {
			ShadowDialog.reset();
			Host.launch();
			assertNull(shownDialog(text(R.string.rate_msg)));
		}
	}

	@Test
	public void moreAppsOpensTheAppList() throws Exception {
		Activity home = Host.launch();
		// The Google Play button opens the app list activity of the applist library.
		home.findViewById(R.id.bt_googleplay).performClick();
		assertEquals(RCAppListActivity.class.getName(), next().getComponent().getClassName());
	}
}
