/*
 * Plain mutable bean for one audio track's duration, name and artist name. It does no validation,
 * so fields stay 0 or null until set.
 */
package com.nordetix.instavideo.bean;

public class AudioInfo {
	/**
	 * 音频时长
	 */
	private int audioDuring;
	/**
	 * 音频名
	 */
	private String audioName;
	/**
	 * 音频艺术家名字
	 */
	private String audioArtistName;

	public int getAudioDuring() {
		return audioDuring;
	}

	public void setAudioDuring(int audioDuring) {
		this.audioDuring = audioDuring;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getAudioArtistName() {
		return audioArtistName;
	}

	public void setAudioArtistName(String audioArtistName) {
		this.audioArtistName = audioArtistName;
	}

}
