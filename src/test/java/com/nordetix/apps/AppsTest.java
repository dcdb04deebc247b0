/*
 * Drives the app under Robolectric against a local backend that serves a per-test copy of the stub
 * data. The tests cover four things: the "more apps" list reached from home (names, labels, icons,
 * clicks, and the share app it stores), the list loading itself with the backend down and then up,
 * the update check's three outcomes, and a push broadcast becoming a notification that opens home.
 * Because each test has its own copy, it can rewrite a served file or stop the backend without
 * touching other tests. The until helper polls through Host.settle, so background work and what it
 * posts to the main thread both get to run.
 */
package com.nordetix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.update.ApplicationUpdate;
import com.nordetix.apps.update.CheckUpdateTask;
import com.nordetix.apps.update.OnCheckUpdateStateListener;
import com.nordetix.apps.update.UpdateCheckMode;
import com.nordetix.instavideo.Host;
import com.nordetix.instavideo.activity.HomeActivtity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Temporary copy of the stub data that the backend serves; writing a file here changes what
	 * the next request returns.
	 */
	private File data;
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		data = tmp.newFolder("data");
		// The stub folder must exist, since listFiles returns null for a missing directory and the
		// loop would then throw.
		for (File f : new File("stubs/server/data").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		// Starts on a free port and sets the JVM HTTP proxy to it, so the app's requests reach
		// this backend.
		backend = Host.startBackend(data);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Lets the app work until done holds (at most 10 s). */
	static void until(BooleanSupplier done) throws InterruptedException {
		// A timeout does not fail by itself; it just returns, and the assertions that follow
		// report what was missing.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Host.settle(50);
		}
	}

	private static ImageView icon(ListView lv, int i) {
		// Null for a row the list has not laid out yet.
		return lv.getChildAt(i) == null ? null : (ImageView) lv.getChildAt(i).findViewById(R.id.adapter_iv_icon);
	}

	@Test
	public void moreAppsFromHomeListsTheServedAppsWithIcons() throws Exception {
		Activity home = Host.launch();
		home.findViewById(com.nordetix.instavideo.R.id.bt_googleplay).performClick();
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals(RCAppListActivity.class.getName(), more.getComponent().getClassName());
		RCAppListActivity list = Robolectric.buildActivity(RCAppListActivity.class, more).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_apps);
		// Short-circuit order matters: icon is read only once both rows exist, because icons
		// arrive after the rows do.
		until(() -> lv.getChildCount() == 2 && icon(lv, 0).getDrawable() != null && icon(lv, 1).getDrawable() != null);

		assertEquals(2, lv.getChildCount());
		String[][] want = { { "Video Editor", "Open" }, { "Photo Grid", "Free" } };
		for (int i = 0; i < 2; i++) {
			assertEquals(want[i][0], ((TextView) lv.getChildAt(i).findViewById(R.id.adapter_tv_name)).getText().toString());
			assertEquals(want[i][1], ((TextView) lv.getChildAt(i).findViewById(R.id.adapter_tv_free)).getText().toString());
			assertTrue(icon(lv, i).getDrawable() instanceof BitmapDrawable);
		}

		// The row labelled Free opens its store page, while the "Open" row starts the home
		// activity instead.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals("market://details?id=com.example.photogrid",
				shadowOf(list).getNextStartedActivity().getDataString());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(HomeActivtity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Loading the list also stored the share app in the database, read back here through the
		// list activity.
		assertEquals("com.example.photogrid", DatabaseHelper.getShareApp(list).getPackageName());
	}

	@Test
	public void appListLoadsItselfWhenNothingIsStoredAndSaysWhenItCannot() throws Exception {
		// The backend is stopped before the activity exists, so its first load fails.
		backend.stop();
		RCAppListActivity list = Robolectric.buildActivity(RCAppListActivity.class).setup().get();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The app list could not be loaded.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_apps)).getCount());

		// Restarted on the same data folder. A new activity fetches again and gets both entries.
		backend = Host.startBackend(data);
		ListView lv = (ListView) Robolectric.buildActivity(RCAppListActivity.class).setup().get().findViewById(R.id.lv_apps);
		until(() -> lv.getCount() == 2);
		assertEquals(2, lv.getCount());
	}

	/** The listener as the home screen gives it, recording what it was told. */
	static class Told implements OnCheckUpdateStateListener {
		/**
		 * Null until a result callback fires. onCheckStart leaves it null, so check keeps waiting
		 * past the start.
		 */
		String said;

		@Override
		public void onCheckStart() {
		}

		@Override
		public void onHasUpdate(ApplicationUpdate upgrade) {
			said = "update " + upgrade.getVersionCode();
		}

		@Override
		public void onNoUpdate() {
			said = "none";
		}

		@Override
		public void onError() {
			said = "error";
		}
	}

	private String check(Activity activity) throws Exception {
		Told told = new Told();
		// Runs asynchronously; the listener is called back on the main thread while until keeps
		// idling the looper.
		new CheckUpdateTask(activity, told, UpdateCheckMode.AUTO).execute();
		until(() -> told.said != null);
		return told.said;
	}

	@Test
	public void updateCheckTellsNewerSameOrUnreachable() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The served version code 2 gives "update 2" and also shows a dialog whose positive button
		// opens the store page.
		assertEquals("update 2", check(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With 0 ms the loop still idles once, sleeps 50 ms and idles again, so the click's work
		// runs.
		Host.settle(0);
		assertEquals("market://details?id=com.nordetix.instavideo",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Serving version code 1 makes the same check report no update.
		Files.writeString(new File(data, "version.json").toPath(), "{\"status\":0,\"versionCode\":1}");
		assertEquals("none", check(activity));
		backend.stop();
		// With no server reachable, the check reports an error instead of hanging.
		assertEquals("error", check(activity));
	}

	@Test
	public void pushMessageNotifiesAndItsTapOpensHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The push action, limited to this package, with title and message extras that become the
		// notification text.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("title", "New filters").putExtra("message", "Try them now"));
		Host.settle(100);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("New filters", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Try them now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.contentIntent);
		// Firing the content intent records the activity start on the application's shadow.
		n.contentIntent.send();
		assertEquals(HomeActivtity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
