package com.nordetix.apps.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events of the maker's app SDK, sent through MobclickAgent.
 */
public class EventUtil {

	public static class Share {
		private static final String EVENT_NAME = "Share";

		/**
		 * 分享页-推荐应用: the promoted app was tapped; the label names it.
		 */
		public static void popup(Context context, String appName) {
			MobclickAgent.onEvent(context, EVENT_NAME, "popup_" + appName);
		}
	}
}
