/*
 * Renders the launched home screen to a PNG. Host starts the backend and launches the launcher
 * activity, then the decor view is drawn into a bitmap of its own size and compressed to a file
 * under the build directory. Native graphics mode makes Robolectric draw real pixels instead of
 * only recording the calls.
 */
package com.nordetix.instavideo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start (README: mvn test -Dtest=StartApp): runs the backend stand-in, starts the app from its
 * manifest's launcher entry and writes the first screen to target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = Host.startBackend(new File("stubs/server/data"));
		try {
			Activity home = Host.launch();
			View decor = home.getWindow().getDecorView();
			// The bitmap takes the decor's laid-out size, which the activity's setup and the
			// settle inside launch have produced; a zero size would make createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// The build.dir system property overrides target, and mkdirs creates the screens
			// folder on the first run.
			File out = new File(System.getProperty("build.dir", "target"), "screens/home.png");
			out.getParentFile().mkdirs();
			try (FileOutputStream os = new FileOutputStream(out)) {
				// compress returns false when encoding fails, so the test fails instead of leaving
				// an empty file behind.
				assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
			}
			System.out.println("StartApp: wrote " + out.getAbsolutePath());
		} finally {
			backend.stop();
		}
	}
}
