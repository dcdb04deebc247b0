/*
 * Drives the preview and export of one video in an editing screen. The constructor reads the
 * source's size, rotation and length and fits a TextureView into the parent. Each time that view's
 * surface appears, a MediaPlayer is built for it, plus a second player for a chosen music track,
 * and playback runs inside a trim window held in the mParams bundle. Rotation, mirroring, zoom,
 * background and blur applied to the preview views are recorded there too, and saveVideo or
 * saveVideoNew read them back to build an encoder command. One Handler carries a one-second
 * progress tick and an end-of-trim pause, and pause, restart and recyle cancel both before the
 * players change.
 */
package com.nordetix.instavideo.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nordetix.instavideo.R;
import com.nordetix.instavideo.bean.CmdBean;
import com.nordetix.instavideo.bean.VideoInfo;
import com.nordetix.instavideo.fragment.VideoBlurFragment;
import com.nordetix.instavideo.widget.CenterLayout;
import com.nordetix.instavideo.widget.VideoBlurBgImageView;
import com.nordetix.video.jni.RcVideoBean;
import com.nordetix.video.util.CommonUtil;
import com.nordetix.video.util.DoPost;
import com.nordetix.video.util.EventUtil;
import com.nordetix.video.util.Transfomer;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * One object handles the texture surface's lifecycle, clicks on the play and restart buttons, and
 * touches on the hosting CenterLayout, so all playback state for the editor stays in one place.
 */
public class VideoController implements TextureView.SurfaceTextureListener, View.OnClickListener,
        CenterLayout.OnTouchCenterLayoutListener {

    /**
     * Edit state keyed by string: start_time, end_time, rotation, mirror_hor, mirror_ver,
     * location, audio_path, audio_start_time and audio_during_time. The getters supply defaults
     * for absent keys, so an unset mirror reads as 1 (not flipped) and an unset rotation as 0.
     */
    private Bundle mParams = new Bundle();

    private TextureView mTextureView;

    /**
     * Null until the surface is available and again after recyle; many methods call it without a
     * null check, so they need a live surface.
     */
    private MediaPlayer mMediaPlayer;
    private ProgressBar mVideoProgressSeekBar;
    /**
     * Plays the chosen music track; while it exists, startPlay mutes the video player so only the
     * music is heard.
     */
    private MediaPlayer audioMediaPlayer;
    /**
     * Set by the end-of-trim runnable; the next start clears it and resets the progress bar to 0.
     */
    private boolean playComplete = false;
    private boolean isPrepared = false;
    private VideoBlurBgImageView blurView;
    /**
     * Used as the duration in place of the file's metadata when fromCamera is true. Both fields
     * are static, so every controller instance shares them.
     */
    public static int videoTotalTime = 0;
    public static boolean fromCamera = false;
    /**
     * Video position saved by recyle and restored by initMediaPlayer's seekTo on the next player;
     * it starts at 10 ms.
     */
    private int currentPlayPosition = 10;
    private int audioCurrentPlayPosition = 10;
    /**
     * Set by setAudioPath so the next surface callback seeks the video to the trim start; the
     * callback clears it afterwards.
     */
    private boolean playFromStart = false;
    private Drawable mCurrentBackground;
    /**
     * Zoom slider value. 50 gives the fitted texture size, and for non-square video 100 stretches
     * the short side to the parent width (see getVideoSacle).
     */
    private int scaleProgress = 50;
    private int blurType = VideoBlurFragment.BLURMODERATE;
    private VideoInfo mVideoInfo;
    /**
     * Created without a Looper argument, so it posts to the thread that builds the controller;
     * both runnables run there.
     */
    private Handler mVideoControllerHandler = new Handler();
    private String mSourcePath;
    /**
     * Size of the fitted TextureView computed in init; the zoom math in getVideoSacle and the crop
     * choice in setVideoCenterCrop both read these.
     */
    private int textureWidth, textureHeight;
    private int parentWidth, parentHeight;
    public static final int VIDEO_CUT_MAX_RANGE = Integer.MAX_VALUE;
    /**
     * saveVideoNew treats a trim of 3000 ms or less, after it is cut to whole seconds, as too
     * short and exports 4000 ms instead.
     */
    public static final int VIDEO_CUT_MIN_RANGE = 3000;

    private OnVideoPlayListener onVideoPlayListener;
    private View mVideoView;

    /**
     * Paths involved in the temporary renames done by saveVideoNew, kept so that the end of the
     * save or cancelSaveVideo can rename the files back.
     */
    private String renameAudioPath, oldVideoPath;
    private Context context;

    /**
     * Notified when playback reaches the trim end. Registering a non-null listener also releases
     * the music player (see setOnVideoPlayListener).
     */
    public static interface OnVideoPlayListener {
        void playOver();
    };

    /**
     * Posted by startPlay to fire when the trim end is reached. It rewinds the video to the trim
     * start and the music to its start point, marks playComplete, fills the bar, shows the play
     * button and tells the listener.
     */
    private Runnable mVideoPauseRunnable = new Runnable() {

        @Override
        public void run() {
            int startTime = getStartTime();
            seekTo(startTime);
            pause();
            if (audioMediaPlayer != null) {
                int audioStartTime = mParams.getInt("audio_start_time", 0);
                audioMediaPlayer.seekTo(audioStartTime);
            }
            playComplete = true;
            mMediaPlayer.seekTo(getStartTime());
            // Trim length is the bar's max after refreshVideoLength, so this shows the bar full.
            mVideoProgressSeekBar.setProgress(getEndTime() - getStartTime());
            video_controller_video_play.setVisibility(View.VISIBLE);
            if (audioMediaPlayer != null && audioMediaPlayer.isPlaying()) {
                audioMediaPlayer.pause();
            }
            if (onVideoPlayListener != null) {
                onVideoPlayListener.playOver();
            }
        }
    };

    /**
     * While the video plays, adds 1000 to the bar and reposts itself one second later. Once the
     * player is no longer playing it stops reposting, so the loop ends within one tick even if no
     * one removes it. The bar counts ticks; it does not read the player's position.
     */
    private Runnable mVideoPlayRunnable = new Runnable() {

        @Override
        public void run() {
            if (mMediaPlayer.isPlaying()) {
                mVideoProgressSeekBar.setProgress(mVideoProgressSeekBar.getProgress() + 1000);
                startPlayProgressRunning();
            }
        }
    };

    private boolean isUserTouch = false;

    /**
     * @param view
     *            the CenterLayout that hosts the video views
     */
    public VideoController(Context context, View view, String path, int width, int height) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        // The source path and views must be set before init, because init reads metadata from
        // mSourcePath and sizes mTextureView. Metadata errors reach the caller as the declared
        // exceptions. The view is cast to CenterLayout, so any other view type throws here.
        this.context = context;
        parentWidth = width;
        parentHeight = height;
        mSourcePath = path;
        mVideoView = view;
        initViews(view);
        init(parentWidth, parentHeight);
        ((CenterLayout) view).setOnTouchCenterLayoutListener(this);
    }

    public void resetCenterLayout(Context context, View view, String path, int width, int height) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
    }

    /**
     * Returns at once when the hosting layout's child at index 1 is already a TextureView.
     * Otherwise it builds a MATCH_PARENT TextureView, registers this controller for its surface
     * callbacks and inserts it as the first child.
     */
    public void initTextureView() {
        View textureview = ((ViewGroup) mVideoView).getChildAt(1);
        if (textureview instanceof TextureView) {
            return;
        }
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTextureView.setLayoutParams(params);
        ((ViewGroup) mVideoView).addView(mTextureView, 0);
    }

    private ImageButton video_controller_video_play;
    private ImageButton video_controller_video_restart;

    /**
     * Each id must exist in the passed layout, or the cast or the listener call throws during
     * construction.
     */
    private void initViews(View view) {
        mTextureView = (TextureView) view.findViewById(R.id.video_controller_video_texture);
        mTextureView.setSurfaceTextureListener(this);
        blurView = (VideoBlurBgImageView) view.findViewById(R.id.blurBgImageView);
        mVideoProgressSeekBar = (ProgressBar) view.findViewById(R.id.video_controller_video_progress);

        video_controller_video_play = (ImageButton) view.findViewById(R.id.video_controller_video_play);
        video_controller_video_play.setOnClickListener(this);
        video_controller_video_restart = (ImageButton) view.findViewById(R.id.video_controller_video_restart);
        video_controller_video_restart.setOnClickListener(this);
    }

    /**
     * Storing the full duration as end_time makes the first trim window the whole video, since
     * start_time defaults to 0. When the metadata angle is 90 or 270, angle / 90 % 2 is 1 and the
     * inverted aspect ratio is used, so the box matches the picture as displayed.
     */
    private void init(int width, int height) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        mVideoInfo = getVideoInfo();
        mParams.putInt("end_time", mVideoInfo.getDuring());
        // videos rotated by 90 or 270 degrees use the swapped aspect ratio
        float scale = mVideoInfo.getAngle() / 90 % 2 > 0 ? mVideoInfo.getHeight() / mVideoInfo.getWidth() : mVideoInfo.getWidth()
                / mVideoInfo.getHeight();
        // Fits the video into a width-by-width box. With a 1080 px parent, 1920x1080 at angle 0
        // gives scale 1.78, so the texture is 1080 x 607; 1080x1920 gives scale 0.5625, so it is
        // 607 x 1080.
        textureWidth = (int) (scale > 1 ? width : width * scale);
        textureHeight = (int) (textureWidth / scale);
        mTextureView.setLayoutParams(new ViewGroup.LayoutParams(textureWidth, textureHeight));
        mVideoProgressSeekBar.setMax(mVideoInfo.getDuring());
    }

    /**
     * On API 17 and later the rotation comes from the retriever; earlier versions ask
     * RcVideoBean's native helper. If a width, height or duration key is missing, the parse call
     * throws and construction fails.
     */
    @SuppressLint("InlinedApi")
    private VideoInfo getVideoInfo() throws IOException {
        MediaMetadataRetriever fmmr = new MediaMetadataRetriever();
        fmmr.setDataSource(mSourcePath);
        VideoInfo videoInfo = new VideoInfo();
        float rotation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotation = Float.parseFloat(fmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } else {
            rotation = RcVideoBean.getRotation(mSourcePath);
        }
        videoInfo.setAngle(rotation);

        String during;
        String height = fmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = fmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        videoInfo.setWidth(Float.parseFloat(width));
        videoInfo.setHeight(Float.parseFloat(height));
        // Camera captures take their length from the static videoTotalTime instead of the file's
        // duration key.
        if (fromCamera) {
            videoInfo.setDuring(videoTotalTime);
        } else {
            during = fmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoInfo.setDuring(Integer.parseInt(during));
        }
        fmmr.release();
        return videoInfo;
    }

    /**
     * Width and height as stored in the file, not swapped for the rotation angle.
     */
    public PointF getVideoSize() {
        return new PointF(mVideoInfo.getWidth(), mVideoInfo.getHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // initMediaPlayer already calls start, so these seeks act on a player that is already
        // running. Any exception is printed and swallowed, which leaves the preview without a
        // player.
        try {
            initMediaPlayer(surface);
            // Honors a restart requested by setAudioPath: the video jumps to the trim start once,
            // and the flag is cleared so later surfaces keep the saved position.
            if (playFromStart) {
                mMediaPlayer.seekTo(getStartTime());
                playFromStart = false;
            }
            if (audioMediaPlayer != null) {
                audioMediaPlayer.seekTo(audioCurrentPlayPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returns true, so the view releases this surface; a new one comes with the next
     * onSurfaceTextureAvailable.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Saves the position before pausing and releasing, so the next onSurfaceTextureAvailable
        // rebuilds the player and seeks back to where the preview left off.
        if (mMediaPlayer != null) {
            currentPlayPosition = mMediaPlayer.getCurrentPosition();
            stopVideoMediaPlay();
            recyle();
            video_controller_video_play.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Pauses but keeps both players alive, unlike a destroyed surface, which releases them.
     */
    public void acticityOnPause() {
        if (mMediaPlayer != null) {
            stopVideoMediaPlay();
            video_controller_video_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs for every new frame. initMediaPlayer returns at once while a player exists, so the work
     * per frame is a null check and a flag test. If recyle dropped the player while the surface
     * stayed, the next frame rebuilds it.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        initMediaPlayer(surface);
        if (playFromStart) {
            mMediaPlayer.seekTo(getStartTime());
            playFromStart = false;
        }
    }

    /**
     * Both runnables are removed first so neither can touch a released player. Positions are saved
     * for the next initMediaPlayer, and isAudioMediaInited is cleared so the music player is built
     * again.
     */
    public void recyle() {
        mVideoControllerHandler.removeCallbacks(mVideoPauseRunnable);
        mVideoControllerHandler.removeCallbacks(mVideoPlayRunnable);
        if (mMediaPlayer != null) {
            currentPlayPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (audioMediaPlayer != null) {
            audioCurrentPlayPosition = audioMediaPlayer.getCurrentPosition();
            isAudioMediaInited = false;
            audioMediaPlayer.stop();
            audioMediaPlayer.release();
            audioMediaPlayer = null;
        }
    }

    /**
     * Adds 90 degrees to the stored rotation, wrapping 270 to 0, and applies the result to both
     * the texture and the blurred background so they turn together.
     */
    public void rotate90() {
        float resultRotation = mParams.getFloat("rotation", 0) + 90;
        if (resultRotation >= 360) {
            resultRotation -= 360;
        }
        mTextureView.setRotation(resultRotation);
        blurView.setRotation(resultRotation);
        mParams.putFloat("rotation", resultRotation);
    }

    /**
     * 顺时针转90度
     */
    public void rotateCW90() {
        float resultRotation = mParams.getFloat("rotation", 0) + 90;
        if (resultRotation >= 360) {
            resultRotation -= 360;
        }
        mTextureView.setRotation(resultRotation);
        blurView.setRotation(resultRotation);
        mParams.putFloat("rotation", resultRotation);
    }

    /**
     * 逆时针转90度
     */
    public void rotateCCW90() {
        // Subtracts 90 and wraps below zero, so 0 becomes 270; the same rotation is applied to
        // both views and stored.
        float resultRotation = mParams.getFloat("rotation", 0) - 90;
        if (resultRotation < 0) {
            resultRotation += 360;
        }
        mTextureView.setRotation(resultRotation);
        blurView.setRotation(resultRotation);
        mParams.putFloat("rotation", resultRotation);
    }

    /**
     * Only records the values; a music player is built from audio_path the next time
     * initMediaPlayer creates a video player while isAudioMediaInited is false.
     */
    public void setAudioInfo(String path, int startTime, int duringTime) {
        mParams.putString("audio_path", path);
        mParams.putInt("audio_start_time", startTime);
        mParams.putInt("audio_during_time", duringTime);
    }

    /**
     * Replaces any current music player with one prepared synchronously on the calling thread. The
     * path and a start of 0 are stored before preparing, so if setDataSource or prepare throws,
     * mParams already names the new file.
     */
    public void setAudioPath(String path) throws Exception {
        mVideoProgressSeekBar.setProgress(0);
        mParams.putString("audio_path", path);
        mParams.putInt("audio_start_time", 0);
        if (audioMediaPlayer != null) {
            audioMediaPlayer.release();
        }
        audioMediaPlayer = new MediaPlayer();
        audioMediaPlayer.setDataSource(path);
        audioMediaPlayer.prepare();
        audioMediaPlayer.seekTo(0);
        // initMediaPlayer builds no second player for this track while this one is live.
        isAudioMediaInited = true;
        video_controller_video_play.setVisibility(View.VISIBLE);
        // Makes the next surface callback seek the video back to the trim start, so video and
        // music begin together.
        playFromStart = true;
    }

    public String getAudioPath() {
        return mParams.getString("audio_path", "");
    }

    /**
     * An empty path makes getAudioPath return "", so initMediaPlayer builds no music player.
     * Volume goes back to full because startPlay muted the video while music was present.
     * mMediaPlayer must exist.
     */
    public void delAudioPath() {
        mParams.putString("audio_path", "");
        mParams.putInt("audio_start_time", 0);
        mMediaPlayer.setVolume(1, 1);
        if (audioMediaPlayer != null) {
            audioMediaPlayer.release();
            audioMediaPlayer = null;
        }
    }

    /**
     * At 90 or 270 degrees (rotation / 90 odd) the view's Y axis lies horizontal on screen, so the
     * Y axis is flipped. For example, rotation 90 gives 90 / 90 = 1 and calls doMirrorVer.
     */
    public void mirrorHor() {
        int rotation = (int) getRotation90();
        if (rotation / 90 % 2 != 0) {
            doMirrorVer();
        } else {
            doMirrorHor();
        }
    }

    public void mirrorHorizontal() {
        int rotation = (int) getRotation90();
        if (rotation / 90 % 2 != 0) {
            doMirrorVer();
        } else {
            doMirrorHor();
        }
    }

    /**
     * Toggles the stored sign between 1 and -1 and negates the current scaleY of both views, which
     * keeps the zoom magnitude that setScaleProgress applied.
     */
    private void doMirrorVer() {
        int mirror = mParams.getInt("mirror_ver", 1);
        int resultMirror = mirror * -1;
        mTextureView.setScaleY(mTextureView.getScaleY() * -1);
        blurView.setScaleY(blurView.getScaleY() * -1);
        mParams.putInt("mirror_ver", resultMirror);
    }

    /**
     * Same toggle on the X axis: mirror_hor switches sign and both views' scaleX is negated.
     */
    private void doMirrorHor() {
        int mirror = mParams.getInt("mirror_hor", 1);
        int resultmirror = mirror * -1;
        mTextureView.setScaleX(mTextureView.getScaleX() * -1);
        blurView.setScaleX(blurView.getScaleX() * -1);
        mParams.putInt("mirror_hor", resultmirror);
    }

    /**
     * Turns the stored sign into the 0/1 flag used by export: 1 stays 0 and -1 becomes 1.
     */
    public int isMirrorVer() {
        int mirror = mParams.getInt("mirror_ver", 1);
        return mirror == 1 ? 0 : 1;
    }

    public int getMirrorVer() {
        return mParams.getInt("mirror_ver", 1);
    }

    public int getMirrorHor() {
        return mParams.getInt("mirror_hor", 1);
    }

    public int isMirrorHor() {
        int mirror = mParams.getInt("mirror_hor", 1);
        return mirror == 1 ? 0 : 1;
    }

    /**
     * The counterpart of mirrorHor: at 90 or 270 degrees the view's X axis is the one that lies
     * vertical on screen, so it is the one flipped.
     */
    public void mirrorVer() {
        int rotation = (int) getRotation90();
        if (rotation / 90 % 2 != 0) {
            doMirrorHor();
        } else {
            doMirrorVer();
        }
    }

    /**
     * Reports whether the picture is flipped along the screen's vertical: the view's Y flag at 0
     * or 180 degrees and its X flag at 90 or 270.
     */
    public int getMirror() {
        int rotation = (int) getRotation90();
        return rotation / 90 % 2 != 0 ? isMirrorHor() : isMirrorVer();
    }

    public float getRotation90() {
        return mParams.getFloat("rotation", 0);
    }

    public int getScaleProgress() {
        return scaleProgress;
    }

    /**
     * Keeps each axis's current mirror sign and applies the new magnitude to the texture only; the
     * blur background is not scaled.
     */
    public void setScaleProgress(int scaleProgress) {
        this.scaleProgress = scaleProgress;
        float scale = getVideoSacle(scaleProgress);

        int hor_mir = 1;
        int ver_mir = 1;
        if (mTextureView.getScaleX() < 0) {
            hor_mir = -1;
        }
        if (mTextureView.getScaleY() < 0) {
            ver_mir = -1;
        }
        mTextureView.setScaleX(hor_mir * scale);
        mTextureView.setScaleY(ver_mir * scale);
    }

    /**
     * For a square texture, progress 50 gives 1.0, 100 gives 1.5 and 0 gives 0.5. Otherwise the
     * short side grows in a straight line toward parentWidth. With a 1080 x 607 texture and a 1080
     * parent, 100 gives (607 + 473) / 607 = 1.78, so the short side fills the parent, and 50 gives
     * 1.0.
     */
    public float getVideoSacle(int scaleProgress) {
        float scale;
        int baseWidth;
        if (textureWidth > textureHeight) {
            baseWidth = textureHeight;
        } else {
            baseWidth = textureWidth;
        }
        if (textureHeight == textureWidth) {
            scale = 1 + ((scaleProgress - 50) / 50f) / 2;
        } else {
            scale = (baseWidth + (parentWidth - baseWidth) * (scaleProgress - 50) / 50f) / baseWidth;
        }
        return scale;
    }

    public int getBlurType() {
        return blurType;
    }

    /**
     * The blur view receives the current player and texture to draw from; before the surface
     * exists, mMediaPlayer is null.
     */
    public void setBlurType(int blurType) {
        this.blurType = blurType;

        blurView.setBlur(blurType, mMediaPlayer, mTextureView);
    }

    /**
     * Does nothing when the location is unchanged. A value other than the two known ones is stored
     * without any rescale.
     */
    public void setVideoLocation(int location) {
        int currentLocation = getVideoLocation();
        if (currentLocation == location) {
            return;
        }
        switch (location) {
        case VideoParams.PARAM_VALUE_LOCATION_CENTER_INSIDE:
            setVideoCenterInside();
            break;
        case VideoParams.PARAM_VALUE_LOCATION_CENTER_CROP:
            setVideoCenterCrop();
            break;
        default:
            break;
        }
        mParams.putInt("location", location);
    }

    /**
     * Toggles between the two layouts without updating location: any progress other than 100 goes
     * to center crop (100, or 50 for a square texture), and 100 goes to center inside (50).
     */
    public void setVideoLocation() {
        if (scaleProgress != 100) {
            setVideoCenterCrop();
        } else {
            setVideoCenterInside();
        }
    }

    private void setVideoCenterInside() {
        setScaleProgress(50);
    }

    /**
     * For a square texture, crop and inside look the same, so it stays at 50.
     */
    private void setVideoCenterCrop() {
        if (textureHeight == textureWidth) {
            setScaleProgress(50);
            return;
        }
        setScaleProgress(100);
    }

    public int getVideoLocation() {
        return mParams.getInt("location", VideoParams.PARAM_VALUE_LOCATION_CENTER_INSIDE);
    }

    public int getVideoDuration() {
        return mVideoInfo.getDuring();
    }

    /**
     * Pauses both players before seeking. The music always returns to audio_start_time, not to an
     * offset matching mesc. mMediaPlayer must exist.
     */
    public void seekTo(int mesc) {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mMediaPlayer.seekTo(mesc);
        if (audioMediaPlayer != null) {
            if (audioMediaPlayer.isPlaying()) {
                audioMediaPlayer.pause();
            }
            audioMediaPlayer.seekTo(mParams.getInt("audio_start_time", 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Play toggles between start and pause and hides both buttons while playing; restart hides
        // both and replays from the trim start. EventUtil receives a play or pause event for each
        // toggle.
        switch (v.getId()) {
        case R.id.video_controller_video_play:
            if (!isPlaying()) {
                if (mMediaPlayer != null) {
                    EventUtil.Edit.edit_play(context);
                    video_controller_video_play.setVisibility(View.INVISIBLE);
                    video_controller_video_restart.setVisibility(View.INVISIBLE);
                    start();
                }
            } else {
                EventUtil.Edit.edit_pause(context);
                pause();
            }
            break;
        case R.id.video_controller_video_restart:
            video_controller_video_restart.setVisibility(View.INVISIBLE);
            video_controller_video_play.setVisibility(View.INVISIBLE);
            restart();
            break;
        }
    }

    private boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * Rewinds the video and music, zeroes the bar and cancels both runnables, so startPlay
     * schedules a fresh end-of-trim pause measured from the trim start.
     */
    private void restart() {
        int startTime = getStartTime();
        mMediaPlayer.seekTo(startTime);
        mVideoProgressSeekBar.setProgress(0);
        removePauseCallback();
        stopPlayProgressRunning();
        if (audioMediaPlayer != null) {
            int audioStartTime = mParams.getInt("audio_start_time", 0);
            audioMediaPlayer.seekTo(audioStartTime);
        }
        if (!mMediaPlayer.isPlaying()) {
            System.out.println("restart");
            startPlay(startTime);
        } else {
            pause();
            startPlay(startTime);
        }

    }

    private void startPlay(int from) {
        // The delay is the time left to the end point, for example 10,000 - 4,200 = 5,800 ms.
        // "from" is where playback starts: right after a seekTo the player may still report the
        // old position until the seek completes. An end-of-range pause left from a play that a
        // trim change interrupted is dropped first.
        removePauseCallback();
        mVideoControllerHandler.postDelayed(mVideoPauseRunnable, getEndTime() - from);
        // Any pending tick is removed before a new one is posted, so two tick chains can't run at
        // once and advance the bar twice per second.
        mVideoControllerHandler.removeCallbacks(mVideoPlayRunnable);

        startPlayProgressRunning();
        mMediaPlayer.start();
        // The blur background draws from the same player and texture while playback runs.
        blurView.startDrawBg(mMediaPlayer, mTextureView);
        if (audioMediaPlayer != null) {
            // With music loaded, the music plays and the video track is muted.
            audioMediaPlayer.start();
            mMediaPlayer.setVolume(0, 0);
        }
    }

    /**
     * Posts a single tick one second out; the runnable reposts itself while the video plays.
     */
    private void startPlayProgressRunning() {
        mVideoControllerHandler.postDelayed(mVideoPlayRunnable, 1000);
    }

    private void stopPlayProgressRunning() {
        mVideoControllerHandler.removeCallbacks(mVideoPlayRunnable);
    }

    private void removePauseCallback() {
        mVideoControllerHandler.removeCallbacks(mVideoPauseRunnable);
    }

    /**
     * A position outside [start, end) is moved to the trim start first. With a trim of 2000–8000
     * and the player at 8000, it seeks to 2000 and startPlay(2000) schedules the pause 6000 ms
     * later.
     */
    public void start() {
        int currentTime = getCurrentPosition();
        int startTime = getStartTime();
        int endTime = getEndTime();
        if (currentTime < startTime || currentTime >= endTime) {
            seekTo(startTime);
            currentTime = startTime;
            mVideoProgressSeekBar.setProgress(0);
        }
        if (playComplete) {
            playComplete = false;
            mVideoProgressSeekBar.setProgress(0);
        }
        startPlay(currentTime);
    }

    private int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * The play button is shown in every case; restart is shown only when the position differs from
     * the trim start. Both runnables are cancelled so the bar stops and no end-of-trim pause fires
     * later.
     */
    public void pause() {
        video_controller_video_play.setVisibility(View.VISIBLE);
        if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() != getStartTime()) {
            video_controller_video_restart.setVisibility(View.VISIBLE);
        }
        removePauseCallback();
        stopPlayProgressRunning();
        mMediaPlayer.pause();
        if (audioMediaPlayer != null && audioMediaPlayer.isPlaying()) {
            audioMediaPlayer.pause();
        }
    }

    public void setBackground(int color) {
        Drawable colorDrawable = new ColorDrawable(color);
        setBackground(colorDrawable);
    }

    /**
     * Black is returned when no background was set or when it is not a ColorDrawable.
     */
    public int getBackgroundColor() {
        int color = Color.BLACK;
        if (mCurrentBackground instanceof ColorDrawable) {
            color = ((ColorDrawable) mCurrentBackground).getColor();
        }
        return color;
    }

    /**
     * A background switches blur off, so a solid color and blur don't combine. saveVideoNew then
     * takes the padded path and uses this color.
     */
    public void setBackground(Drawable drawable) {
        mVideoView.setBackgroundDrawable(drawable);
        mCurrentBackground = drawable;
        setBlurType(VideoBlurFragment.BLURCANCEL);
    }

    public VideoInfo getVideoInformation() {
        return mVideoInfo;
    }

    public int getStartTime() {
        return mParams.getInt("start_time", 0);
    }

    /**
     * init stores the full duration as end_time during construction, so this normally returns the
     * stored trim end.
     */
    public int getEndTime() {
        return mParams.getInt("end_time", Math.min(mVideoInfo.getDuring(), getStartTime() + VIDEO_CUT_MAX_RANGE));
    }

    /**
     * seekTo pauses the players, so moving the start handle stops playback. The bar's max becomes
     * the new trim length.
     */
    public void setStartTime(int startTime) {
        video_controller_video_play.setVisibility(View.VISIBLE);
        mParams.putInt("start_time", startTime);
        seekTo(startTime);
        mVideoProgressSeekBar.setProgress(0);
        refreshVideoLength();
    }

    /**
     * Seeks to the new end so the preview shows the last frame of the trim; the bar restarts at 0.
     */
    public void setEndTime(int endTime) {
        video_controller_video_play.setVisibility(View.VISIBLE);
        mParams.putInt("end_time", endTime);
        seekTo(endTime);
        refreshVideoLength();
    }

    public int getAudioStartTime() {
        int audioStartTime = mParams.getInt("audio_start_time", 0);
        return audioStartTime;
    }

    private int getAudioDuringTime() {
        int audioDuringTime = mParams.getInt("audio_during_time", 0);
        return audioDuringTime;
    }

    /**
     * The bar measures milliseconds from the trim start: a 2000–8000 trim gives max 6000, which
     * six one-second ticks fill.
     */
    private void refreshVideoLength() {
        mVideoProgressSeekBar.setProgress(0);
        mVideoProgressSeekBar.setMax(getEndTime() - getStartTime());
    }

    /**
     * A square source is reported as center crop whatever location is stored.
     */
    public int getFilled() {
        return mVideoInfo.getWidth() == mVideoInfo.getHeight() ? VideoParams.PARAM_VALUE_LOCATION_CENTER_CROP : getVideoLocation();
    }

    /**
     * Older export path that hands the settings to RcVideoBean's builder and returns its cmdLine
     * result. The sum of preview rotation and metadata angle is wrapped into 0–360 when negative.
     */
    public int saveVideo(String outputpath, RcVideoBean.OnSaveProgressChangeListener listener) {
        float rotation = getRotation90() + mVideoInfo.getAngle();
        if (rotation < 0) {
            rotation += 360;
        }
        int location = mVideoInfo.getWidth() == mVideoInfo.getHeight() ? VideoParams.PARAM_VALUE_LOCATION_CENTER_CROP : getVideoLocation();
        int startTime = getStartTime();
        System.out.println("startTime->" + startTime);
        String startTimeStr = Transfomer.converLongTimeToStr2(startTime);
        System.out.println("startTimeStr->" + startTimeStr);
        int endTime = getEndTime();
        int during = endTime - startTime;
        // Cuts the trim to whole seconds: 6800 ms becomes 6000.
        during = during / 1000 * 1000;
        System.out.println("during" + during);

        String duringStr = Transfomer.converLongTimeToStr2(during);
        System.out.println("duringStr->" + duringStr);

        int mirrorVer = isMirrorVer();
        int mirrorHor = isMirrorHor();
        int angle = (int) getRotation90();
        // When the source's metadata angle is 0, the horizontal and vertical flags are exchanged
        // before export.
        if (mVideoInfo.getAngle() == 0) {
            int temp = mirrorHor;
            mirrorHor = mirrorVer;
            mirrorVer = temp;
        }
        int color = getBackgroundColor();
        String audioPath = mParams.getString("audio_path", null);
        if ("".equals(audioPath)) {
            audioPath = null;
        }
        int audioStartTime = mParams.getInt("audio_start_time", 0);
        String audioStartTimeStr = Transfomer.converLongTimeToStr2(audioStartTime);
        System.out.println("audioStartTimeStr->" + audioStartTimeStr);
        // An opaque color gives eight hex digits with the alpha first, so substring(2) keeps
        // RRGGBB: 0xFF000000 gives "ff000000" and then "000000".
        String colorString = Integer.toHexString(color);

        // Output is a square of 640 px, or 480 px when the screen is 480 px wide or less. The
        // context must be an Activity for this cast.
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int outputWidth = 640;
        int outputHeight = 640;
        if (screenWidth <= 480) {
            outputWidth = 480;
            outputHeight = 480;
        }

        int cmdLine;
        try {
            rcVideoBean = new RcVideoBean.RcVideoBeanBuilder().setAngle((int) rotation).setStartTime(startTimeStr).setDurationLong(during)
                    .setDuration(duringStr).setBackgroudColor(colorString.substring(2, colorString.length())).setFilled(location)
                    .setHorizontalFlip(mirrorHor).setVerticalFlip(mirrorVer).setAngle(angle).setAudioFile(audioPath)
                    .setAudioStartTime(audioStartTimeStr).setInputWidth((int) mVideoInfo.getWidth()).setInputHeight((int) mVideoInfo.getHeight())
                    .setInputFileName(mSourcePath).setOutputFileName(outputpath).setOutputWidth(outputWidth).setOutputHeight(outputHeight).build();
            RcVideoBean.setOnSaveProgressChangeListener(listener);
            cmdLine = rcVideoBean.cmdLine();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or running the command is printed and the method
            // returns 2.
            cmdLine = 2;
        }
        return cmdLine;
    }

    private RcVideoBean rcVideoBean;
    private CommonUtil commonUtil = new CommonUtil();

    /**
     * Builds a filter command from the trim, flips, rotation, zoom and the blur or solid
     * background, temporarily renaming files whose names contain spaces or hyphens. It reports the
     * command in a background thread and runs it synchronously through CommonUtil. Any exception
     * returns -1.
     */
    public int saveVideoNew(String outputpath, RcVideoBean.OnSaveProgressChangeListener listener) {
        int startTime = getStartTime();
        int endTime = getEndTime();
        int during = endTime - startTime;
        during = during / 1000 * 1000;
        // Example: a 9000–11500 trim on an 11500 ms clip cuts to 2000, which is at most 3000.
        // Since the end equals the duration, the start moves back to 8000 and the length becomes
        // 4000. When the end is not the clip's end, only the length grows to 4000.
        if (during <= VIDEO_CUT_MIN_RANGE) {
            if (endTime == mVideoInfo.getDuring()) {
                startTime -= 1000;
            }
            during = 4000;
        }
        String startTimeStr = Transfomer.converLongTimeToStr2(startTime);
        String duringStr = Transfomer.converLongTimeToStr2(during);

        int mirrorVer = isMirrorVer();
        int mirrorHor = isMirrorHor();
        int angle = (int) getRotation90();
        if (mVideoInfo.getAngle() == 0) {
            int temp = mirrorHor;
            mirrorHor = mirrorVer;
            mirrorVer = temp;
        }
        int color = getBackgroundColor();
        String audioPath = mParams.getString("audio_path", null);
        if ("".equals(audioPath)) {
            audioPath = null;
        }
        int audioStartTime = mParams.getInt("audio_start_time", 0);
        String audioStartTimeStr = Transfomer.converLongTimeToStr2(audioStartTime);
        System.out.println("audioStartTimeStr->" + audioStartTimeStr);
        String colorString = Integer.toHexString(color);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int outputWidth = 640;
        int outputHeight = 640;
        if (screenWidth <= 480) {
            outputWidth = 480;
            outputHeight = 480;
        }

        int cmdLine;
        try {
            float scale = getVideoSacle(scaleProgress);
            int blurNum = 0;

            // BLURCANCEL maps to -1, which selects the padded solid-color command; an unlisted
            // type leaves 0 and takes the blur command with radius 0.
            switch (blurType) {
            case VideoBlurFragment.BLURCANCEL:
                blurNum = -1;
                break;
            case VideoBlurFragment.BLURLIGHT:
                blurNum = 2;
                break;
            case VideoBlurFragment.BLURMODERATE:
                blurNum = 3;
                break;
            case VideoBlurFragment.BLURSEVERE:
                blurNum = 5;
                break;
            default:
                break;
            }
            String oldAudio = null;
            if (audioPath != null) {
                oldAudio = audioPath;
                // The command is one space-joined string with no quoting, so spaces and hyphens
                // are stripped from the file names and the files are renamed to match in their own
                // folders. The renames are undone below or in cancelSaveVideo.
                if (audioPath.contains(" ") || audioPath.contains("-")) {
                    File file = new File(oldAudio);
                    audioPath = new File(file.getParent(), file.getName().replaceAll(" ", "").replaceAll("-", "")).getPath();
                    file.renameTo(new File(audioPath));
                    renameAudioPath = audioPath;
                }
            }
            // The video's own path is changed here, so a player built during the save would open
            // the renamed file until the name is restored.
            if (mSourcePath.contains(" ") || mSourcePath.contains("-")) {
                oldVideoPath = mSourcePath;
                File file = new File(oldVideoPath);
                mSourcePath = new File(file.getParent(), file.getName().replaceAll(" ", "").replaceAll("-", "")).getPath();
                file.renameTo(new File(mSourcePath));
            }
            String cmdLineString;
            if (blurNum != -1) {
                /**
                 * scale w<h 撑开绿边
                 */
                int videoWidth = (int) (outputWidth / Math.max(mVideoInfo.getHeight(), mVideoInfo.getWidth()) * mVideoInfo.getWidth() * scale);
                int videoHeight = (int) (outputWidth / Math.max(mVideoInfo.getHeight(), mVideoInfo.getWidth()) * mVideoInfo.getHeight() * scale);

                int overlayX = (outputWidth - videoWidth) / 2;
                int overlayY = (outputWidth - videoHeight) / 2;

                // The background is scaled so its short side is 640: the 1920x1080 source becomes
                // about 1137 x 640. The crop offset is centered only when scale > 1, e.g. (1137 −
                // 640) / 2 = 248; otherwise it starts at 0,0.
                float w = (float) outputWidth / Math.min(mVideoInfo.getHeight(), mVideoInfo.getWidth()) * mVideoInfo.getWidth();
                float h = (float) outputWidth / Math.min(mVideoInfo.getHeight(), mVideoInfo.getWidth()) * mVideoInfo.getHeight();
                int cropX = 0, cropY = 0;
                if (scale > 1) {
                    if (h > w) {
                        cropY = (int) ((h - outputWidth) / 2);
                    } else {
                        cropX = (int) ((w - outputWidth) / 2);
                    }
                }
                cmdLineString = getCmdLineString(audioPath, audioStartTimeStr, during, audioStartTime, startTimeStr, mSourcePath, (int) w, (int) h,
                        cropX, cropY, outputWidth, outputWidth, angle, mirrorHor, mirrorVer, blurNum, videoWidth, videoHeight, overlayX, overlayY,
                        outputpath);
            } else {
                // Solid-color path: scale 1 on 1920x1080 gives 640 x 360, no crop and padY (640 −
                // 360) / 2 = 140. At scale 1.78 it gives 1139 x 640, a 640 x 640 crop at cropX
                // 249, and no pad.
                int videoWidth = (int) (outputWidth / Math.max(mVideoInfo.getHeight(), mVideoInfo.getWidth()) * mVideoInfo.getWidth() * scale);
                int videoHeight = (int) (outputWidth / Math.max(mVideoInfo.getHeight(), mVideoInfo.getWidth()) * mVideoInfo.getHeight() * scale);

                /**
                 * *cut with [+outputW +outputH +padX +padY]
                 */
                int outW = Math.min(videoWidth, outputWidth);
                int outH = Math.min(videoHeight, outputHeight);
                int cropX = 0;
                int cropY = 0;
                if (videoWidth > outputWidth) {
                    cropX = (videoWidth - outputHeight) / 2;
                }
                if (videoHeight > outputHeight) {
                    cropY = (videoHeight - outputWidth) / 2;
                }
                int padX = Math.max((outputWidth - outW) / 2, 0);
                int padY = Math.max((outputHeight - outH) / 2, 0);
                cmdLineString = getCmdLineString(audioPath, audioStartTimeStr, during, audioStartTime, startTimeStr, mSourcePath, outputWidth,
                        outputHeight, videoWidth, videoHeight, outW, outH, cropX, cropY, padX, padY, angle, mirrorHor, mirrorVer,
                        colorString.substring(2, colorString.length()), outputpath);
            }
            // Expected frame count is seconds times 30, matching the -r 30 in the command; 6000 ms
            // gives 180.
            commonUtil.setFrameCount(during / 1000 * 30);
            commonUtil.setCmdStr(cmdLineString);
            EventUtil.CmdLine.cmdline(context, cmdLineString);
            final String tmp = cmdLineString;
            // Sends the language code, the command and the device model as JSON through DoPost on
            // its own thread. Failures are printed and do not affect the save result.
            new Thread() {
                public void run() {
                    try {
                        CmdBean cmdBean = new CmdBean();
                        // 设置国家
                        // 获取软件环境的地点配置
                        Locale locale = context.getResources().getConfiguration().locale;
                        // 取得当前的语言
                        String country = locale.getLanguage();
                        if (country == null) {
                            country = "";
                        }
                        cmdBean.setCountry(country);
                        // 获取cmd_line
                        cmdBean.setDesc(tmp);
                        // 获取手机型号
                        cmdBean.setModel(Build.MODEL);
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.disableHtmlEscaping();
                        Gson gson = gsonBuilder.create();
                        String json = gson.toJson(cmdBean);
                        DoPost.doPost(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            CommonUtil.setOnSaveProgressChangeListener(listener);
            // Blocks the calling thread until the command finishes.
            cmdLine = commonUtil.cmdLine();
            // Any result other than 1 puts the renamed files back under their old names. With
            // result 1 the renamed names stay in place and oldVideoPath stays set, so
            // cancelSaveVideo can restore them.
            if (cmdLine != 1) {
                if (audioPath != null && oldAudio != null && !audioPath.equals(oldAudio)) {
                    File file = new File(audioPath);
                    file.renameTo(new File(oldAudio));
                }
                if (oldVideoPath != null && !mSourcePath.equals(oldVideoPath)) {
                    File file = new File(mSourcePath);
                    file.renameTo(new File(oldVideoPath));
                    mSourcePath = oldVideoPath;
                    oldVideoPath = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cmdLine = -1;
        }
        return cmdLine;
    }

    /**
     * Blur command. The audio input, when present, comes first and becomes input 0, so mark is 1
     * and points the filter graph at the video input. The background branch is scaled, cropped,
     * flipped and box-blurred as [left]; the foreground is scaled and flipped as [right] and
     * overlaid on it, and the rotation transposes follow.
     */
    private String getCmdLineString(String audioPath, String audioStartTimeStr, int during, int audioStartTime, String startTimeStr,
            String mSourcePath, int w, int h, int cropX, int cropY, int outputW, int outputH, int angle, int mirrorHor, int mirrorVer,
            int blurNum, int videoWidth, int videoHeight, int overlayX, int overlayY, String outputpath) {
        StringBuffer cmdLineSB = new StringBuffer();
        int mark = 0;
        // getAudioDuring runs before anything is appended, so if it throws, mark stays 0 and the
        // export goes on without music.
        if (audioPath != null && !"".equals(audioPath)) {
            try {
                int audioDuring = getAudioDuring(audioPath);
                cmdLineSB.append("-ss ");
                cmdLineSB.append(audioStartTimeStr);
                cmdLineSB.append(" -t ");
                // The audio length is the shorter of the clip and the audio remaining after its
                // start, in whole seconds. For example, audio of 20,000 ms starting at 15,000 with
                // an 8,000 ms clip gives 5. It goes before the audio's -i, so that it limits the
                // audio input and not the video input that follows.
                if (audioDuring - audioStartTime >= during) {
                    cmdLineSB.append(during / 1000);
                } else {
                    cmdLineSB.append((audioDuring - audioStartTime) / 1000);
                }
                cmdLineSB.append(" -i ");
                cmdLineSB.append(audioPath);
                cmdLineSB.append(" ");
                mark = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cmdLineSB.append("-ss ");
        cmdLineSB.append(startTimeStr);
        cmdLineSB.append(" -i ");
        cmdLineSB.append(mSourcePath);
        cmdLineSB.append(" -vcodec libx264 -acodec libfaac -r 30 ");
        cmdLineSB.append(" -t ");
        cmdLineSB.append(during / 1000);

        cmdLineSB.append(" -filter_complex [" + mark + ":v]");
        cmdLineSB.append("scale=w=");
        cmdLineSB.append(w);
        cmdLineSB.append(":h=");
        cmdLineSB.append(h);
        cmdLineSB.append(",crop=");
        cmdLineSB.append(outputW);
        cmdLineSB.append(":");
        cmdLineSB.append(outputH);
        cmdLineSB.append(":");
        cmdLineSB.append(cropX);
        cmdLineSB.append(":");
        cmdLineSB.append(cropY);
        cmdLineSB.append(mirrorVer == 0 ? "" : ",hflip");
        cmdLineSB.append(mirrorHor == 0 ? "" : ",vflip");
        cmdLineSB.append(",boxblur=luma_radius=");
        // Blur strength grows with blurNum: moderate blur (3) gives luma_radius=30:luma_power=3.
        cmdLineSB.append(blurNum * 10);
        cmdLineSB.append(":luma_power=");
        cmdLineSB.append(blurNum);
        cmdLineSB.append(":chroma_radius=50:chroma_power=5:alpha_radius=3:alpha_power=3[left],[" + mark + ":v]scale=w=");
        cmdLineSB.append(videoWidth);
        cmdLineSB.append(":h=");
        cmdLineSB.append(videoHeight);
        cmdLineSB.append(mirrorVer == 0 ? "" : ",hflip");
        cmdLineSB.append(mirrorHor == 0 ? "" : ",vflip");
        cmdLineSB.append("[right];[left][right]overlay=");
        cmdLineSB.append(overlayX);
        cmdLineSB.append(":");
        cmdLineSB.append(overlayY);

        // A non-square foreground from a source whose metadata angle is 90 gets one extra
        // clockwise turn before the preview rotation is added.
        if (videoWidth != videoHeight) {
            if (mVideoInfo.getAngle() == 90) {
                cmdLineSB.append(",transpose=1");
            }
        }
        if (90 == angle) {
            cmdLineSB.append(",transpose=1");
        }
        if (270 == angle) {
            cmdLineSB.append(",transpose=2");
        }
        // The two transposes each reflect across a diagonal, and together they make a half turn.
        if (180 == angle) {
            cmdLineSB.append(",transpose=0");
            cmdLineSB.append(",transpose=3");
        }
        cmdLineSB.append(" -y ");
        cmdLineSB.append(outputpath);
        return cmdLineSB.toString();
    }

    /**
     * Duration in milliseconds from the file's metadata. The retriever is released before parsing,
     * and a missing duration key makes parseInt throw.
     */
    private int getAudioDuring(String audioPath) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(audioPath);
        String duringStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        mediaMetadataRetriever.release();
        int audioDuring = Integer.parseInt(duringStr);
        return audioDuring;
    }

    /**
     * Solid-color command: a single -vf chain that scales to videoWidth x videoHeight, crops to
     * outW x outH at clipX/clipY, pads to w x h at filledX/filledY with the background color, then
     * applies the flips and rotation.
     */
    private String getCmdLineString(String audioPath, String audioStartTimeStr, int during, int audioStartTime, String startTimeStr,
            String mSourcePath, int w, int h, int videoWidth, int videoHeight, int outW, int outH, int clipX, int clipY, int filledX, int filledY,
            int angle, int mirrorHor, int mirrorVer, String color, String outputpath) {
        StringBuffer cmdLineSB = new StringBuffer();
        if (audioPath != null && !"".equals(audioPath)) {
            try {
                int audioDuring = getAudioDuring(audioPath);
                cmdLineSB.append("-ss ");
                cmdLineSB.append(audioStartTimeStr);
                cmdLineSB.append(" -t ");
                if (audioDuring - audioStartTime >= during) {
                    cmdLineSB.append(during / 1000);
                } else {
                    cmdLineSB.append((audioDuring - audioStartTime) / 1000);
                }
                cmdLineSB.append(" -i ");
                cmdLineSB.append(audioPath);
                cmdLineSB.append(" ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cmdLineSB.append("-ss ");
        cmdLineSB.append(startTimeStr);
        cmdLineSB.append(" -i ");
        cmdLineSB.append(mSourcePath);
        cmdLineSB.append(" -vcodec libx264 -acodec libfaac -r 30 ");
        cmdLineSB.append(" -t ");
        cmdLineSB.append(during / 1000);

        cmdLineSB.append(" -vf ");
        cmdLineSB.append("scale=w=");
        cmdLineSB.append(videoWidth);
        cmdLineSB.append(":h=");
        cmdLineSB.append(videoHeight);
        cmdLineSB.append(",crop=");
        cmdLineSB.append(outW);
        cmdLineSB.append(":");
        cmdLineSB.append(outH);
        cmdLineSB.append(":");
        cmdLineSB.append(clipX);
        cmdLineSB.append(":");
        cmdLineSB.append(clipY);
        cmdLineSB.append(",pad=" + w + ":" + h + ":" + filledX + ":" + filledY + ":" + color);

        cmdLineSB.append(mirrorVer == 0 ? "" : ",hflip");
        cmdLineSB.append(mirrorHor == 0 ? "" : ",vflip");

        if (90 == angle) {
            cmdLineSB.append(",transpose=1");
        }
        if (270 == angle) {
            cmdLineSB.append(",transpose=2");
        }
        if (180 == angle) {
            cmdLineSB.append(",transpose=0");
            cmdLineSB.append(",transpose=3");
        }
        cmdLineSB.append(" -y ");
        cmdLineSB.append(outputpath);
        return cmdLineSB.toString();
    }

    /**
     * Stops the running command and renames the music file and the source back to their original
     * names. mSourcePath returns to the original path, so later previews and saves use the
     * original file.
     */
    public void cancelSaveVideo() {
        if (commonUtil != null) {
            commonUtil.cancel();
            String startPath = mParams.getString("audio_path", null);
            /**
             * 回退
             */
            if (startPath != null && renameAudioPath != null && !startPath.equals(renameAudioPath)) {
                File file = new File(renameAudioPath);
                file.renameTo(new File(startPath));
            }
            if (oldVideoPath != null && !mSourcePath.equals(oldVideoPath)) {
                File file = new File(mSourcePath);
                file.renameTo(new File(oldVideoPath));
                mSourcePath = oldVideoPath;
            }
        }
    }

    /**
     * Mutes only the video player; the music player keeps its volume.
     */
    public void makeVideoSilence() {
        mMediaPlayer.setVolume(0, 0);

    }

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
        // The music player is released and dropped, but audio_path stays in mParams.
        if (onVideoPlayListener != null && audioMediaPlayer != null) {
            audioMediaPlayer.release();
            audioMediaPlayer = null;
        }
    }

    /**
     * Stores the new music start, pauses both players, seeks the music there and the video to the
     * trim start, then clears the bar and cancels both runnables. audioMediaPlayer must exist.
     */
    public void musicSeekTo(int seekTo) {
        video_controller_video_play.setVisibility(View.VISIBLE);
        mParams.putInt("audio_start_time", seekTo);
        stopVideoMediaPlay();
        audioMediaPlayer.seekTo(seekTo);
        int startTime = getStartTime();
        mMediaPlayer.seekTo(startTime);
        mVideoProgressSeekBar.setProgress(0);
        removePauseCallback();
        stopPlayProgressRunning();
    }

    public void stopVideoMediaPlay() {
        if (isPlaying()) {
            pause();
        }
    }

    /**
     * Restores a saved layout. Rotation is zeroed first, mirror signs are applied with the current
     * magnitudes kept, then the rotation, and last the zoom. setScaleProgress reads the signs just
     * set, so the zoom keeps the restored flips.
     */
    public void setLocationInfo(Bundle item) {
        int location = item.getInt("location");
        mParams.putInt("location", location);
        float rotation = item.getFloat("rotation");
        mTextureView.setRotation(0);
        blurView.setRotation(0);
        int ver_mir = item.getInt("mirror_ver");
        int hor_mir = item.getInt("mirror_hor");
        mTextureView.setScaleY(Math.abs(mTextureView.getScaleY()) * ver_mir);
        blurView.setScaleY(Math.abs(blurView.getScaleY()) * ver_mir);
        mParams.putInt("mirror_ver", ver_mir);

        mTextureView.setScaleX(Math.abs(mTextureView.getScaleX()) * hor_mir);
        blurView.setScaleX(Math.abs(blurView.getScaleX()) * hor_mir);
        mParams.putInt("mirror_hor", hor_mir);

        mTextureView.setRotation(rotation);
        blurView.setRotation(rotation);
        setScaleProgress(item.getInt("scale_progress"));
        mParams.putFloat("rotation", rotation);
    }

    @Override
    public void onTouchDown() {
        // Any touch on the hosting layout pauses playback and shows the play button.
        video_controller_video_play.setVisibility(View.VISIBLE);
        stopVideoMediaPlay();

    }

    /**
     * Keeps initMediaPlayer from building a second music player while one is live. setAudioPath
     * and initMediaPlayer set it, and recyle clears it.
     */
    private boolean isAudioMediaInited = false;

    /**
     * Does nothing while a video player exists. Otherwise it prepares a player synchronously,
     * attaches it to the surface, restores the saved position and builds the music player if a
     * path is set. Errors are printed.
     */
    public void initMediaPlayer(SurfaceTexture surface) {
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mSourcePath);
                mMediaPlayer.prepare();
                Surface s = new Surface(surface);
                mMediaPlayer.setSurface(s);

                mMediaPlayer.seekTo(currentPlayPosition);
                video_controller_video_play.setVisibility(View.INVISIBLE);
                video_controller_video_restart.setVisibility(View.INVISIBLE);
                if (!getAudioPath().equals("") && !isAudioMediaInited) {
                    audioMediaPlayer = new MediaPlayer();
                    audioMediaPlayer.setDataSource(getAudioPath());
                    audioMediaPlayer.prepare();
                    audioMediaPlayer.seekTo(audioCurrentPlayPosition);
                    isAudioMediaInited = true;
                }
                // start checks the position against the trim and schedules the end-of-trim pause,
                // so playback begins by itself each time a player is rebuilt.
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeTextureView() {
    }

}
