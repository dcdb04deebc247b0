package com.nordetix.instavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * The given R classes are compiled instead of aapt's: every resource that aapt built and a given R
 * class names must have the id that class holds (res/values/public.xml pins them).
 */
public class ResourceIdsTest {

	@Test
	public void givenIdsMatchAaptIds() throws Exception {
		Map<String, Integer> built = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(rTxt().toPath())) {
			// e.g. "int drawable ic_launcher 0x7f020074"
			String[] p = line.split(" ");
			if (p[0].equals("int") && !p[1].equals("styleable")) {
				built.put(p[1] + "/" + p[2], Integer.decode(p[3]));
			}
		}
		int checked = 0;
		for (Class<?> r : new Class<?>[] { com.nordetix.instavideo.R.class, com.nordetix.ad.R.class,
				com.nordetix.apps.R.class }) {
			for (Class<?> type : r.getClasses()) {
				if (type.getSimpleName().equals("styleable")) {
					continue;
				}
				for (Field f : type.getFields()) {
					Integer id = built.get(type.getSimpleName() + "/" + f.getName());
					if (id != null) {
						assertEquals(type.getName() + "." + f.getName(), id.intValue(), f.getInt(null));
						checked++;
					}
				}
			}
		}
		assertTrue("no resource of R.txt is named by a given R class", checked > 0);
	}

	/** aapt/R.txt of this build, beside the resource APK that test_config names. */
	private File rTxt() throws Exception {
		Properties config = new Properties();
		InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		return new File(new File(config.getProperty("android_resource_apk")).getParent(), "aapt/R.txt");
	}
}
