/*
 * Sends analytics events through the Umeng MobclickAgent. Each nested class stands for one screen
 * and uses its own fixed event ID. Every public method there reports a single fixed label under
 * that ID through the class's private onEvent helper, so callers only pass a Context. CmdLine is
 * the exception: it sends a command string as an attribute map with a numeric value.
 */
package com.nordetix.video.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventUtil {

	/**
	 * All home-screen and rating-prompt actions, plus more_share, report under the event ID
	 * "Home".
	 */
	public static class Home {
		private static final String EVENT_NAME = "Home";

		/**
		 * Each nested class has its own copy of this helper, bound to that class's EVENT_NAME.
		 * Moving a method to another class therefore changes the event ID it reports.
		 */
		private static void onEvent(Context ctx, String label) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}
		/**
		 * 首页-设置
		 * @param context
		 */
		public static void home_setting(Context context) {
			// Labels are sent verbatim, spaces included. Renaming one splits its data from earlier
			// reports.
			onEvent(context, "home_setting");
		}
		/**
		 * 首页-更多应用
		 * @param context
		 */
		public static void home_more(Context context) {
			onEvent(context, "home_more");
		}
		/**
		 * 首页-拍摄视频
		 * @param context
		 */
		public static void home_camera(Context context) {
			onEvent(context, "home_camera");
		}
		/**
		 * 首页-选择媒体库
		 * @param context
		 */
		public static void home_library(Context context) {
			// The label here ends with a space, and it is reported exactly that way.
			onEvent(context, "home_library ");
		}
		/**
		 * 首页-Google Play
		 * @param context
		 */
		public static void home_googleplay(Context context) {
			onEvent(context, "home_googleplay");
		}
		/**
		 * 更多应用页-分享应用
		 * @param context
		 */
		public static void more_share(Context context) {
			onEvent(context, "more_share ");
		}
		/**
		 * 首页弹出评分对话框-回答喜欢
		 * @param context
		 */
		public static void home_ratetip_like(Context context) {
			onEvent(context, "home_ratetip_like ");
		}
		/**
		 * 首页弹出评分对话框-回答还需完善
		 * @param context
		 */
		public static void home_ratetip_improve(Context context) {
			onEvent(context, "home_ratetip_improve ");
		}
		
		/**
		 * 首页弹出评分对话框-取消
		 * @param context
		 */
		public static void home_ratetip_cancel(Context context) {
			onEvent(context, "home_ratetip_cancel ");
		}
	}

	/**
	 * Editor events, including the adjust, music, blur and zoom sub-actions, all share the ID
	 * "Edit". The sub-action is told apart only by the label prefix.
	 */
	public static class Edit {
		private static final String EVENT_NAME = "Edit";

		private static void onEvent(Context ctx, String label) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}
		/**
		 * 编辑页-返回
		 * @param context
		 */
		public static void edit_quit(Context context) {
			onEvent(context, "edit_quit");
		}
		/**
		 * 编辑页-完成
		 * @param context
		 */
		public static void edit_done(Context context) {
			onEvent(context, "edit_done");
		}
		/**
		 * 编辑页-播放
		 * @param context
		 */
		public static void edit_play(Context context) {
			onEvent(context, "edit_play");
		}
		/**
		 * 编辑页-暂停
		 * @param context
		 */
		public static void edit_pause(Context context) {
			onEvent(context, "edit_pause");
		}
		/**
		 * 编辑页-剪切
		 * @param context
		 */
		public static void edit_trim(Context context) {
			onEvent(context, "edit_trim");
		}
		
		/**
		 * 编辑页-视频属性
		 * @param context
		 */
		public static void edit_adjust(Context context) {
			onEvent(context, "edit_adjust");
		}
		/**
		 * 编辑页-视频属性-适应填充
		 * @param context
		 */
		public static void edit_adjust_fill(Context context) {
			// Two of the five adjust labels, fill and full, differ by one word. Keep them distinct
			// when editing.
			onEvent(context, "edit_adjust_fill");
		}
		/**
		 * 编辑页-视频属性-适应全屏
		 * @param context
		 */
		public static void edit_adjust_full(Context context) {
			onEvent(context, "edit_adjust_full");
		}
		/**
		 * 编辑页-视频属性-右旋90
		 * @param context
		 */
		public static void edit_adjust_right90(Context context) {
			onEvent(context, "edit_adjust_right90");
		}
		/**
		 * 编辑页-视频属性-左旋90
		 * @param context
		 */
		public static void edit_adjust_left90(Context context) {
			onEvent(context, "edit_adjust_left90");
		}
		/**
		 * 编辑页-视频属性-翻转
		 * @param context
		 */
		public static void edit_adjust_flip(Context context) {
			onEvent(context, "edit_adjust_flip");
		}
		/**
		 * 编辑页-背景
		 * @param context
		 */
		public static void edit_background(Context context) {
			onEvent(context, "edit_background");
		}
		/**
		 * 编辑页-音乐
		 * @param context
		 */
		public static void edit_music(Context context) {
			onEvent(context, "edit_music");
		}
		/**
		 * 编辑页-音乐-删除
		 * @param context
		 */
		public static void edit_music_delete(Context context) {
			onEvent(context, "edit_music_delete");
		}
		/**
		 * 编辑页-背景模糊
		 * @param context
		 */
		public static void edit_blur(Context context) {
			onEvent(context, "edit_blur");
		}
		/**
		 * 编辑页-背景模糊-轻度模糊
		 * @param context
		 */
		public static void edit_blur_light(Context context) {
			onEvent(context, "edit_blur_light");
		}
		/**
		 * 编辑页-背景模糊-中度模糊
		 * @param context
		 */
		public static void edit_blur_mid(Context context) {
			onEvent(context, "edit_blur_mid");
		}
		/**
		 * 编辑页-背景模糊-重度模糊
		 * @param context
		 */
		public static void edit_blur_heave(Context context) {
			// The label is reported exactly as spelled here. Correcting the spelling would start a
			// new label in the reports.
			onEvent(context, "edit_blur_heave");
		}
		/**
		 * 编辑页-缩放视频
		 * @param context
		 */
		public static void edit_zoom(Context context) {
			onEvent(context, "edit_zoom");
		}
	}
	
	/**
	 * Events from the share page go under "Share", one label per destination or action.
	 */
	public static class Share {
		private static final String EVENT_NAME = "Share";

		private static void onEvent(Context ctx, String label) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}
		/**
		 * 分享页-分享到Instagram
		 * @param context
		 */
		public static void share_instagram(Context context) {
			onEvent(context, "share_instagram");
		}
		/**
		 * 分享页-分享到Facebook
		 * @param context
		 */
		public static void share_facebook(Context context) {
			onEvent(context, "share_facebook");
		}
		/**
		 * 分享页-更多分享
		 * @param context
		 */
		public static void share_more(Context context) {
			onEvent(context, "share_more");
		}
		/**
		 * 分享页-返回首页
		 * @param context
		 */
		public static void share_home(Context context) {
			onEvent(context, "share_home");
		}
		
		/**
		 * 分享页-保存视频
		 * @param context
		 */
		public static void share_save(Context context) {
			onEvent(context, "share_save");
		}

	}
	
	/**
	 * Events from the settings page go under "Setting". Two of its labels end with a space.
	 */
	public static class Setting {
		private static final String EVENT_NAME = "Setting";

		private static void onEvent(Context ctx, String label) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}
		/**
		 * 设置页-给我们评分
		 * @param context
		 */
		public static void setting_rate(Context context) {
			onEvent(context, "setting_rate");
		}
		/**
		 * 设置页-提交反馈
		 * @param context
		 */
		public static void setting_feedback(Context context) {
			onEvent(context, "setting_feedback");
		}
		/**
		 * 设置页-检查更新
		 * @param context
		 */
		public static void setting_update(Context context) {
			onEvent(context, "setting_update");
		}
		/**
		 * 设置页-分享
		 * @param context
		 */
		public static void setting_share(Context context) {
			onEvent(context, "setting_share ");
		}
		/**
		 * 设置页-关注我们
		 * @param context
		 */
		public static void setting_follow(Context context) {
			onEvent(context, "setting_follow ");
		}
	}
	
	/**
	 * Camera and video-selection events, including front/back and full/square choices, go under
	 * "Camera".
	 */
	public static class Camera {
		private static final String EVENT_NAME = "Camera";

		private static void onEvent(Context ctx, String label) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}
		/**
		 * 选择视频-拍摄按钮
		 * @param context
		 */
		public static void camera_done(Context context) {
			onEvent(context, "camera_done");
		}
		/**
		 * 选择视频-点击
		 * @param context
		 */
		public static void camera_tap(Context context) {
			onEvent(context, "camera_tap");
		}
		/**
		 * 选择视频-拍摄前置视频
		 * @param context
		 */
		public static void camera_front(Context context) {
			onEvent(context, "camera_front");
		}
		/**
		 * 选择视频-拍摄后置视频
		 * @param context
		 */
		public static void camera_back(Context context) {
			onEvent(context, "camera_back");
		}
		/**
		 * 选择视频-全屏比例
		 * @param context
		 */
		public static void camera_full(Context context) {
			onEvent(context, "camera_full");
		}
		/**
		 * 选择视频-方形比例
		 * @param context
		 */
		public static void camera_square(Context context) {
			onEvent(context, "camera_square");
		}
	}
	/**
	 * Unlike the other classes, this sends an attribute map rather than a label, under the ID
	 * "cmdline".
	 */
	public static class CmdLine {

		public static void cmdline(Context context, String string) {
			// The whole command string is sent as the single attribute "cmdlinestring".
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("cmdlinestring", string);
			
			// Each call is reported with the fixed numeric value 100000, so summing these values
			// only counts calls.
			MobclickAgent.onEventValue(context,"cmdline",m,100000);
		}
	}
}
