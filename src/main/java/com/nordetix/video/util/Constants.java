/*
 * Holds app-wide constants: request codes, counts, and external-storage paths fixed when the class
 * loads. The nested Dir class creates the hidden ".InstaVideo/temp" folder tree and hands out new,
 * empty temp files inside it. CommonUtil inherits these through extension.
 */
package com.nordetix.video.util;

import android.os.Environment;

import com.nordetix.moreapp.util.RCAppUtils;

import java.io.File;
import java.io.IOException;

public class Constants {
	public static final String FLURRY_KEY="YOUR_FLURRY_KEY";
	public static final int REQUEST_CODE_SHARE = 10;
	public static final int COMMENT_TIME_ONE = 3;// 评论次数
	public static final int COMMENT_TIME_TWO = 5;// 评论次数
	public static String VIDEO_PATH=Environment.getExternalStorageDirectory()+"/InstaVideo/.temp";//暂存目录
	public static String VIDEO_OUTPUT_PATH=Environment.getExternalStorageDirectory()+"/InstaVideo";//外部获取目录
	public static String VIDEO_ERROR_PATH=Environment.getExternalStorageDirectory()+"/.InstaVideo";//错误记录目录
	public static final String GOOGLE_PLAY_ACCOUNT = "SAMPLE STUDIO";
	/**
	 * Instance field, so only subclasses such as CommonUtil that are constructed see it.
	 */
	protected String path=Environment.getExternalStorageDirectory().toString();
	/*for on Activity Result*/
	public static int HOME_SEL_VIDEO_REQUEST = 1001;
	public static int HOME_CPATURE_VIDEO_REQUEST = 1002;	
	public static int HOME_SEL_AUDIO_REQUEST = 1003;
	
	public final static class Dir {
		/**根目录和暂存目录*/
		public final static String ROOT = ".InstaVideo";
		public final static String TEMP = "temp";

		public static void create() {
			if (RCAppUtils.isExternalStorageEnable()) {
				// Does nothing when external storage is unavailable. Otherwise the inner call
				// makes ROOT and passes it as the parent for TEMP.
				createDir(createDir(Environment.getExternalStorageDirectory(), ROOT), TEMP);
			}
		}
		/**在父目录下创建子目录，父目录不存在时先创建父目录*/
		private static File createDir(File file, String dir) {
			// The mkdirs and mkdir results are ignored, so the returned File can name a folder
			// that was never created.
			if (isNeedCreateDir(file)) {
				file.mkdirs();
			}
			File mkDir = new File(file, dir);
			if (isNeedCreateDir(mkDir)) {
				mkDir.mkdir();
			}
			return mkDir;
		}

		private static boolean isNeedCreateDir(File file) {
			// True when the path is missing or is a regular file rather than a folder.
			return !(file.exists() && file.isDirectory());
		}
		/**在根目录和暂存目录下创建temp文件*/
		public static File createTempFile() {
			StringBuilder builder = new StringBuilder();
			builder.append(ROOT)
				.append(File.separatorChar)
				.append(TEMP)
				.append(File.separatorChar)
				.append(System.currentTimeMillis());
			// Names the file by the current millisecond. If that file already exists,
			// createNewFile returns false and the existing file is returned anyway.
			File tempFile = new File(
					Environment.getExternalStorageDirectory(), 
					builder.toString());
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			try {
				// If creation fails, the error is printed and null is returned.
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return tempFile;
		}
	}

}
