package com.nordetix.instavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.nordetix.instavideo.activity.HomeActivtity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherEntryStartsTheHomeScreen() throws Exception {
		// The backend is stopped in finally, so a failing assertion still stops it.
		Backend backend = Host.startBackend(new File("stubs/server/data"));
		try {
			Activity home = Host.launch();
			assertNotNull(NoCropVideoApplication.getApplication());
			assertTrue(home instanceof HomeActivtity);
			for (int id : new int[] { R.id.bt_sel_video, R.id.bt_shoot_video, R.id.bt_googleplay }) {
				assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
				// isShown also needs every ancestor to be visible and attached, which the
				// getVisibility check above does not cover.
				assertTrue(home.findViewById(id).isShown());
			}
		} finally {
			backend.stop();
		}
	}
}
