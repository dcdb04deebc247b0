/*
 * Java face of the native video library. The static block loads the shared libraries, the native
 * methods do the processing, and setCmdStr turns a space-separated command into an argument array
 * led by "ffmpeg" that getCmdStr returns later. Progress comes back through the static
 * writeProcess, which forwards it to a listener held in a static field, so every instance shares
 * one listener and the last one set wins.
 */
package com.nordetix.video.jni;

import android.util.Log;

public class RcVideo {
	
	static {
		// Runs once when the class is initialised, before any native method can be reached. A
		// library that cannot be found throws UnsatisfiedLinkError and leaves the class unusable.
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
	
	/**
	 * native code begin
	 */
	public native int toAcc();
	public native int audioFilter(String inputFile);
	private String[] cmdStr;
	public native int createVideo(String cmd);
	public native int testFilter(String cmdStr,String m,int mn,int c,int p,int n,int r,int l,String w);
	public native int noCrop(String i,String o,int v);
	public native void cancel();
	public native void setJNIEnv();
	public native int getInt(int outputTotalFram);
	public native int getVersion();
	public native void cmdLine();
	public native int getRotation(String path);

	/**
	 * native code end
	 */

	public RcVideo() {
		super();  
	}
			
	/**
	 * Returns null until setCmdStr has been called.
	 */
	public String[] getCmdStr() {
		return cmdStr;
	}

	/**
	 * 按空格拆分命令，并在开头加上"ffmpeg"
	 */
	public void setCmdStr(String cmd) {
		String delims = "[ ]+";  
		// Runs of spaces count as one separator, so "-i a.mp4  out.mp4" becomes
		// {"ffmpeg","-i","a.mp4","out.mp4"}. A leading space yields an empty first token after
		// "ffmpeg", and a null cmd throws.
		String[] tokens=cmd.split(delims);

		String[] args = new String[tokens.length+1];
		args[0]="ffmpeg";
		
		for(int j = 0; j < tokens.length; j = j+1){
			args[j+1]=tokens[j];
		}

		this.cmdStr = args;
	}
	/*
	 * java call back start
	 */
	private static RcVideoBean.OnSaveProgressChangeListener mListener;
	/**
	 * Logs each value, then passes it on only if a listener is set. With no listener the value is
	 * only logged.
	 */
	private static void writeProcess(int p){
		Log.d("From JNI Process is ",""+p);
		if (mListener!=null) {
			mListener.onProgressChange(p);
		}
	}
	public static void setOnSaveProgressChangeListener(RcVideoBean.OnSaveProgressChangeListener listener) {
		mListener=listener;
		
	}
	/*
	 * java call back end
	 */
}
