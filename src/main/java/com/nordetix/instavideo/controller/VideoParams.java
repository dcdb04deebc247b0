/*
 * String keys under which video render parameters are passed, plus the two int values the location
 * key can take. The class holds only constants, so what a key means rests on the code that reads
 * it.
 */
package com.nordetix.instavideo.controller;

/**
 * 所有视频处理的参数，放这里
 * 
 */
public class VideoParams {
	/** 渲染参数：旋转角 */
	public static final String PARAM_KEY_ROTATION = "rotation";

	/** 渲染参数：剪切时间 */
	public static final String PARAM_KEY_START_TIME = "start_time";
	/**
	 * Used with the start-time key to bound the span of the clip.
	 */
	public static final String PARAM_KEY_END_TIME = "end_time";

	/** 渲染参数：音频剪切时间 */
	public static final String PARAM_KEY_AUDIO_START_TIME = "audio_start_time";
	public static final String PARAM_KEY_AUDIO_DURING_TIME = "audio_during_time";

	/** 渲染参数：音频路径 */
	public static final String PARAM_KEY_AUDIO_PATH = "audio_path";

	/** 渲染参数：视频模糊 */
	public static final String PARAM_KEY_VIDEO_BLUR = "blur";

	/** 渲染参数：视频位置 */
	public static final String PARAM_KEY_LOCATION = "location";

	/**
	 * The same string "scale_progress" is used as a literal argument key in EditLocationFragment.
	 */
	public static final String PARAM_KEY_VIDEO_SCALE_PROGRESS = "scale_progress";

	/**
	 * The two values that may be stored under PARAM_KEY_LOCATION; readers compare against these
	 * exact ints.
	 */
	public static final int PARAM_VALUE_LOCATION_CENTER_INSIDE = 0;
	public static final int PARAM_VALUE_LOCATION_CENTER_CROP = 1;

	/** 渲染参数：镜像 */
	public static final String PARAM_KEY_MIRROR_HOR = "mirror_hor";
	public static final String PARAM_KEY_MIRROR_VER = "mirror_ver";
}
