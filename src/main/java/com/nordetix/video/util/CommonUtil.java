/*
 * A second bridge to the same native libraries that RcVideo loads. It extends Constants to inherit
 * its paths and builds the same "ffmpeg"-led argument array from a space-separated command. It
 * exposes native cmdLine and cancel, and relays progress through writeProcess to one listener
 * stored in a static field shared by all instances.
 */
package com.nordetix.video.util;

import android.util.Log;

import com.nordetix.video.jni.RcVideoBean;

public class CommonUtil extends Constants{

	private int frameCount = 0;
	
	private String[] cmdStr;
	
	public String[] getCmdStr() {
		return cmdStr;
	}

	/**
	 * 按空格拆分命令，并在开头加上"ffmpeg"
	 */
	public void setCmdStr(String cmd) {
		String delims = "[ ]+";
		// An empty cmd splits to {""}, giving {"ffmpeg",""}.
		String[] tokens=cmd.split(delims);

		String[] args = new String[tokens.length+1];
		args[0]="ffmpeg";
		
		for(int j = 0; j < tokens.length; j = j+1){
			args[j+1]=tokens[j];
		}

		this.cmdStr = args;
	}

	static {
		System.loadLibrary("faac");
		System.loadLibrary("avutil-52");
		System.loadLibrary("postproc-52");
		System.loadLibrary("avcodec-55");
		System.loadLibrary("swresample-0");
		System.loadLibrary("avformat-55"); 
		System.loadLibrary("swscale-2");
		System.loadLibrary("avfilter-4");
		System.loadLibrary("avdevice-55");
		System.loadLibrary("rc_video");
	}
	public native int cmdLine();
	public CommonUtil(){
		super();
	}
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	/*
	 * get process ,from jni
	 */
	private static RcVideoBean.OnSaveProgressChangeListener mListener;
	/**
	 * Public, unlike RcVideo's version. A null listener means the value is only logged.
	 */
	public static void writeProcess(int p){
		Log.d("From JNI Process is ",""+p);
		if (mListener!=null) {
			mListener.onProgressChange(p);
		}
	}
	
	public static void setOnSaveProgressChangeListener(RcVideoBean.OnSaveProgressChangeListener listener) {
		mListener=listener;
		
	}
	public native void cancel();
}
