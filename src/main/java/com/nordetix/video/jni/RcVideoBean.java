package com.nordetix.video.jni;

/**
 * One save job: the editor's settings, turned into an ffmpeg command of the padded solid-colour
 * form and run through RcVideo's native createVideo. Made with RcVideoBeanBuilder.
 */
public class RcVideoBean {

	public static interface OnSaveProgressChangeListener {
		void onProgressChange(int progress);
	}

	/** Clockwise turn of the output, 0, 90, 180 or 270. */
	private int angle;
	/** Start in the video, as hh:mm:ss.mmm. */
	private String startTime;
	/** Length in ms; the command takes it in whole seconds. */
	private long durationLong;
	/** Length as hh:mm:ss.mmm, used for the music input. */
	private String duration;
	/** Six hex digits, RRGGBB. */
	private String backgroudColor;
	/** 1 fills the square (crop), 0 fits inside it (pad). */
	private int filled;
	private int horizontalFlip;
	private int verticalFlip;
	private String audioFile;
	private String audioStartTime;
	private int inputWidth;
	private int inputHeight;
	private String inputFileName;
	private String outputFileName;
	private int outputWidth;
	private int outputHeight;

	private RcVideoBean() {
	}

	/** Runs the command; returns 0 when done, 1 when cancelled, -1 on failure. */
	public int cmdLine() {
		return new RcVideo().createVideo(getCmdLineString());
	}

	private String getCmdLineString() {
		// scaled so the whole frame fits in the output, or so it covers the output when filled
		float scaleX = (float) outputWidth / inputWidth;
		float scaleY = (float) outputHeight / inputHeight;
		float scale = filled == 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
		int videoWidth = (int) (inputWidth * scale);
		int videoHeight = (int) (inputHeight * scale);
		int outW = Math.min(videoWidth, outputWidth);
		int outH = Math.min(videoHeight, outputHeight);
		int cropX = Math.max((videoWidth - outputWidth) / 2, 0);
		int cropY = Math.max((videoHeight - outputHeight) / 2, 0);
		int padX = Math.max((outputWidth - outW) / 2, 0);
		int padY = Math.max((outputHeight - outH) / 2, 0);

		StringBuilder sb = new StringBuilder();
		if (audioFile != null && !"".equals(audioFile)) {
			sb.append("-ss ").append(audioStartTime).append(" -i ").append(audioFile).append(" -t ").append(duration).append(" ");
		}
		sb.append("-ss ").append(startTime).append(" -i ").append(inputFileName);
		sb.append(" -vcodec libx264 -acodec libfaac -r 30 ");
		sb.append(" -t ").append(durationLong / 1000);
		sb.append(" -vf scale=w=").append(videoWidth).append(":h=").append(videoHeight);
		sb.append(",crop=").append(outW).append(":").append(outH).append(":").append(cropX).append(":").append(cropY);
		sb.append(",pad=").append(outputWidth).append(":").append(outputHeight).append(":").append(padX).append(":").append(padY)
				.append(":").append(backgroudColor);
		// same as VideoController: the vertical flag gives hflip, the horizontal one vflip
		sb.append(verticalFlip == 0 ? "" : ",hflip");
		sb.append(horizontalFlip == 0 ? "" : ",vflip");
		if (90 == angle) {
			sb.append(",transpose=1");
		}
		if (270 == angle) {
			sb.append(",transpose=2");
		}
		if (180 == angle) {
			sb.append(",transpose=0,transpose=3");
		}
		sb.append(" -y ").append(outputFileName);
		return sb.toString();
	}

	public static void setOnSaveProgressChangeListener(OnSaveProgressChangeListener listener) {
		RcVideo.setOnSaveProgressChangeListener(listener);
	}

	/** The video's rotation in degrees, 0 when it has none. */
	public static int getRotation(String path) {
		return new RcVideo().getRotation(path);
	}

	public static class RcVideoBeanBuilder {

		private final RcVideoBean bean = new RcVideoBean();

		public RcVideoBeanBuilder setAngle(int angle) {
			bean.angle = angle;
			return this;
		}

		public RcVideoBeanBuilder setStartTime(String startTime) {
			bean.startTime = startTime;
			return this;
		}

		public RcVideoBeanBuilder setDurationLong(long durationLong) {
			bean.durationLong = durationLong;
			return this;
		}

		public RcVideoBeanBuilder setDuration(String duration) {
			bean.duration = duration;
			return this;
		}

		public RcVideoBeanBuilder setBackgroudColor(String backgroudColor) {
			bean.backgroudColor = backgroudColor;
			return this;
		}

		public RcVideoBeanBuilder setFilled(int filled) {
			bean.filled = filled;
			return this;
		}

		public RcVideoBeanBuilder setHorizontalFlip(int horizontalFlip) {
			bean.horizontalFlip = horizontalFlip;
			return this;
		}

		public RcVideoBeanBuilder setVerticalFlip(int verticalFlip) {
			bean.verticalFlip = verticalFlip;
			return this;
		}

		public RcVideoBeanBuilder setAudioFile(String audioFile) {
			bean.audioFile = audioFile;
			return this;
		}

		public RcVideoBeanBuilder setAudioStartTime(String audioStartTime) {
			bean.audioStartTime = audioStartTime;
			return this;
		}

		public RcVideoBeanBuilder setInputWidth(int inputWidth) {
			bean.inputWidth = inputWidth;
			return this;
		}

		public RcVideoBeanBuilder setInputHeight(int inputHeight) {
			bean.inputHeight = inputHeight;
			return this;
		}

		public RcVideoBeanBuilder setInputFileName(String inputFileName) {
			bean.inputFileName = inputFileName;
			return this;
		}

		public RcVideoBeanBuilder setOutputFileName(String outputFileName) {
			bean.outputFileName = outputFileName;
			return this;
		}

		public RcVideoBeanBuilder setOutputWidth(int outputWidth) {
			bean.outputWidth = outputWidth;
			return this;
		}

		public RcVideoBeanBuilder setOutputHeight(int outputHeight) {
			bean.outputHeight = outputHeight;
			return this;
		}

		public RcVideoBean build() {
			return bean;
		}
	}
}
