package com.nordetix.instavideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

/** The host's part that a device and its users would play: backend, launcher, time passing. */
public class Host {

	/** Runs the backend stand-in on a free port and points the app's HTTP at it (proxy setting). */
	public static Backend startBackend(File dataDir) throws Exception {
		Backend backend = Backend.start(dataDir, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return backend;
	}

	/** Starts the activity that the manifest's MAIN/LAUNCHER entry resolves to, and lets it settle. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
		main.setClassName(context, info.activityInfo.name);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		settle(1500);
		return activity;
	}

	/** Lets background work finish and runs what it posts to the main thread, for up to ms. */
	public static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a command (ffmpeg, ffprobe) to its end and gives its output; fails on a non-zero exit. */
	public static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(false)
				.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;) {
				out.append(line).append('\n');
			}
		}
		p.getErrorStream().transferTo(java.io.OutputStream.nullOutputStream());
		if (p.waitFor() != 0) {
			throw new IllegalStateException(Arrays.toString(cmd) + " exited " + p.exitValue());
		}
		return out.toString();
	}

	/** A test video as a camera or gallery would hold it: w x h, seconds long, with a sound track. */
	public static File makeVideo(File dir, String name, int seconds, int w, int h) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=30",
				"-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p",
				"-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-shortest", f.getPath());
		return f;
	}

	/** A test sound file (.mp3, .m4a, .wav by the name's ending) with a title and an artist. */
	public static File makeAudio(File dir, String name, int seconds) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660", "-t", String.valueOf(seconds),
				"-metadata", "title=Test Title", "-metadata", "artist=Test Artist", f.getPath());
		return f;
	}

	/**
	 * What the device's media framework would read from the file: ffprobe reads it, and the media
	 * shadows are told (duration, size, rotation, title, artist) so the app's retriever and players know it.
	 */
	public static void registerMedia(File f) throws Exception {
		String path = f.getPath();
		String[] v = run("ffprobe", "-v", "error", "-show_entries",
				"format=duration:format_tags=title,artist:stream=codec_type,width,height:stream_side_data=rotation",
				"-of", "default=noprint_wrappers=1", path).split("\n");
		List<String> lines = new ArrayList<>(Arrays.asList(v));
		int rotation = 0;
		for (String line : lines) {
			String[] kv = line.split("=", 2);
			if (kv.length < 2 || kv[1].equals("N/A")) {
				continue;
			}
			switch (kv[0]) {
			case "duration":
				int ms = (int) Math.round(Double.parseDouble(kv[1]) * 1000);
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
				break;
			case "width":
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, kv[1]);
				break;
			case "height":
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, kv[1]);
				break;
			case "rotation":
				rotation = (360 - Integer.parseInt(kv[1])) % 360;
				break;
			case "TAG:title":
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, kv[1]);
				break;
			case "TAG:artist":
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, kv[1]);
				break;
			default:
				break;
			}
		}
		if (lines.stream().anyMatch(l -> l.equals("codec_type=video"))) {
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
					String.valueOf(rotation));
		}
	}

	/** The display gives the preview its surface, as a device does once the view is shown. */
	public static void surfaceAvailable(TextureView view) {
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0),
				Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
	}
}
