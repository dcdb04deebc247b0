package com.nordetix.video.util;

import java.io.IOException;

/**
 * Posts a save's statistics to the maker's backend.
 */
public class DoPost {

	private static final String STAT_URL = "http://stats.example/stat/saveCmdLine.do";

	/** Posts json and returns the response body; any failure is thrown to the caller. */
	public static String doPost(String json) throws IOException {
		return com.nordetix.moreapp.util.DoPost.doPost(STAT_URL, json);
	}
}
