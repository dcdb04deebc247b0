package com.nordetix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.instavideo.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RCAdTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Backend backend;
	private Activity activity;

	/** What the ads' callbacks told the activity. */
	static class Told extends SimpleNativeAdStateChangeListener {
		boolean opened, cannotShow, loadFailed;

		@Override
		public void onAdOpened() {
			opened = true;
		}

		@Override
		public void onAdCannotShow() {
			cannotShow = true;
		}

		@Override
		public void onAdLoadFailed() {
			loadFailed = true;
		}
	}

	/** The backend answers this ad control; the maker's app list is stored as the home screen stores it. */
	@Before
	public void setUp() throws Exception {
		File data = tmp.newFolder("data");
		for (File f : new File("stubs/server/data").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		Files.writeString(new File(data, "adcontrol.json").toPath(), "{\"status\":0,\"advertising\":\"3,5,0,2\"}");
		backend = Host.startBackend(data);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] loaded = { false };
		LoadAndroidAppTask task = LoadAndroidAppTask.getInstance(activity);
		task.setOnAppListLoadListener(success -> loaded[0] = success);
		task.execute();
		until(() -> loaded[0]);
	}

	/** Lets the app work until done holds (at most 10 s). */
	static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Host.settle(50);
		}
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private Told show(RCAd ad, boolean backup) throws Exception {
		Told told = new Told();
		ad.setOnAdStateChangeListener(told);
		ad.setBackupEnable(backup);
		ad.show();
		until(() -> told.opened || told.cannotShow || told.loadFailed);
		return told;
	}

	private static Dialog popupShown(Dialog before) throws InterruptedException {
		until(() -> ShadowDialog.getLatestDialog() != before);
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotSame(before, d);
		assertTrue(d.isShowing());
		// the promoted app is the listed one that is not installed
		assertEquals("Photo Grid", ((TextView) d.findViewById(R.id.tv_app_name)).getText().toString());
		return d;
	}

	@Test
	public void popupShowsAsOftenADayAsTheAdControlSaysAndFacebookHomeIsClosed() throws Exception {
		Dialog last = null;
		for (int i = 1; i <= 3; i++) {
			RCAd ad = new RCAd(activity, AdSize.CUSTOM_POPUP);
			assertFalse(show(ad, false).cannotShow);
			last = popupShown(last);
			last.findViewById(R.id.ib_close).performClick();
			ad.release();
		}
		Told fourth = show(new RCAd(activity, AdSize.CUSTOM_POPUP), false);
		assertTrue(fourth.cannotShow);
		assertSame(last, ShadowDialog.getLatestDialog());

		assertTrue(show(new RCAd(activity, AdSize.FACEBOOK_NATIVE_HOME), false).cannotShow);
	}

	@Test
	public void withoutTheAdControlTheDefaultOnceADayApplies() throws Exception {
		backend.stop();
		RCAd first = new RCAd(activity, AdSize.CUSTOM_POPUP);
		assertFalse(show(first, false).cannotShow);
		popupShown(null);
		first.release();
		assertTrue(show(new RCAd(activity, AdSize.CUSTOM_POPUP), false).cannotShow);
	}

	@Test
	public void facebookNoFillStartsTheBackupPopupOnlyWhenEnabled() throws Exception {
		Told plain = show(new RCAd(activity, AdSize.FACEBOOK_NATIVE_SHARE), false);
		assertTrue(plain.loadFailed);
		Host.settle(500);
		assertEquals(null, ShadowDialog.getLatestDialog());

		Told backed = show(new RCAd(activity, AdSize.FACEBOOK_NATIVE_SHARE), true);
		assertTrue(backed.loadFailed);
		popupShown(null);
	}

	@Test
	public void anInterstitialNoFillIsToldToTheListeners() throws Exception {
		assertTrue(show(new RCAd(activity, AdSize.INTERSTITIAL), false).loadFailed);
	}

	@Test
	public void everySizeCanBeCreatedAndShown() throws Exception {
		for (AdSize size : AdSize.values()) {
			RCAd ad = new RCAd(activity, size);
			ad.show();
			Host.settle(300);
			ad.release();
		}
	}
}
