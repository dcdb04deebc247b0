/*
 * Draws a horizontally scrollable strip of video thumbnails with a draggable rod, and turns drag
 * gestures into a start and end time in whole seconds for trimming. Positions are view pixels: the
 * strip begins at thumbStartPositon and ends at thumbEndPositon, and everything right of the rod
 * at coverLeft is shaded as excluded. One screen width stands for 15 seconds, so the strip's
 * scroll offset gives the start time and the rod position gives the clip length. onTouchEvent
 * moves these positions, recomputes the times, reports them to the OnTimeChangeListener and
 * requests a redraw, and onDraw paints from the same fields. The whole state can be saved and
 * restored as a VideoCuter.
 */
package com.nordetix.instavideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.bean.VideoCuter;

import java.util.ArrayList;
import java.util.List;

public class VideoCutView extends View {
    private static final String TAG = "VideoCutView";
    /**
     * Filled from the Activity's default display in init; its width sets thumbnail width, rod
     * limits and the pixel-to-seconds scale.
     */
    private final DisplayMetrics mMetrics = new DisplayMetrics();
    private Bitmap rodBitmap;
    /**
     * Drawn left to right, one per thumbWidth slot, and a null entry is drawn as a gray box;
     * onDraw paints nothing until this array is set.
     */
    private Bitmap[] thumbs;
    private List<Bitmap> thumbList = new ArrayList<Bitmap>();
    /**
     * Scratch x position that onDraw advances while laying out thumbnails.
     */
    private float left = 0;
    /**
     * Left edge of the thumbnail strip; touch handling keeps it at or below zero, so its absolute
     * value is how far the strip has scrolled.
     */
    private float thumbStartPositon = 0;
    /**
     * x position of the rod; the shaded cover runs from here to the view's right edge. init starts
     * it at the screen width, so nothing is shaded at first.
     */
    private float coverLeft = -1;

    private Paint coverPaint;

    private Paint linePaint;

    private Paint rodPaint;

    /**
     * Rebuilt on every draw and read by isInCoverRect, so touches are tested against the last
     * drawn cover.
     */
    private RectF coverRect = new RectF();
    /**
     * Area that counts as a touch on the strip; it covers the whole view until the first drag,
     * then spans from x zero to the strip end.
     */
    private RectF thumbRectF;
    private RectF rodRect;

    /**
     * Derived in onDraw from the rod bitmap scaled to the view height; it stays zero before the
     * first draw, so the rod grab zone is empty until then.
     */
    private int rodWidth;
    private int rodHeight;
    /**
     * One eighth of the screen width, e.g. 135 px on a 1080 px screen, so eight thumbnails fill
     * one 15 second screen.
     */
    private float thumbWidth;

    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so a drag keeps acting on what it started
     * on even after the finger leaves that area.
     */
    private boolean isInCoverRect;
    private boolean isInThumbRect;
    private float startX;
    private float startY;
    private int videoStartTime = 0;
    private int videoEndTime = 0;

    /**
     * Video duration in milliseconds; every use divides it by 1000 to get whole seconds.
     */
    private int videoTatolTime;

    private OnLoadingPreviewListener onLoadingPreviewListener;

    /**
     * Right edge of the strip, kept equal to thumbStartPositon plus previewCount times thumbWidth
     * by the code that moves either value.
     */
    private float thumbEndPositon;
    private int previewCount;// 共有多少预览块

    private int visiblePreviewCount = 0;
    private int videoLength;
    private float visibleEndPosition;
    /**
     * Set when a rod drag pushes past the strip end, which forces the end time to the full
     * duration; cleared at the start of each move.
     */
    private boolean reachEndPosition = false;
    private OnTimeChangeListener onTimeChangeListener;

    public VideoCutView(Context context) {
        super(context);
        init(context);
    }

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Casts the context to Activity, so the view must be built with an Activity context. The rod
     * bitmap is loaded once here and rescaled in onDraw.
     */
    private void init(Context context) {
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(mMetrics);
        thumbWidth = mMetrics.widthPixels / 8.0f;

        coverPaint = new Paint();
        coverPaint.setColor(Color.GRAY);
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setAlpha(180);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(8);

        coverLeft = mMetrics.widthPixels;

        rodBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.nv_btn_rod_video);

        rodPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("w->" + w + " h->" + h);
        // Until a drag narrows it, the whole view counts as strip area.
        thumbRectF = new RectF(0f, 0f, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (thumbs == null)
            return;
        // Thumbnails are laid out from the current scroll offset on every frame.
        left = thumbStartPositon;

        for (int i = 0; i < thumbs.length; i++) {
            if (((left >= -thumbWidth || left <= mMetrics.widthPixels) && thumbs[i] != null)) {
                canvas.drawBitmap(
                        thumbs[i],
                        null,
                        new RectF(left, getMeasuredHeight() / 4f, left
                                + thumbWidth, getMeasuredHeight() / 4f * 3),
                        null);
            } else {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.GRAY);
                canvas.drawRect(new RectF(left, getMeasuredHeight() / 4f, left
                        + thumbWidth, getMeasuredHeight() / 4f * 3), paint);
            }
            left += thumbWidth;
        }

        // When the rod lies within the view, the top line uses one color up to the rod and another
        // beyond it; otherwise the whole line uses the second color.
        float timelineRight = getMeasuredWidth();

        if (timelineRight >= coverLeft) {// 需要画遮罩
            linePaint.setColor(Color.parseColor("#1aeedd"));
            canvas.drawLine(0, 0, coverLeft, 0, linePaint);// 不需要遮罩的横线
            linePaint.setColor(Color.parseColor("#c6c6c6"));
            canvas.drawLine(coverLeft, 0, timelineRight, 0, linePaint);// 需要遮罩的横线
        } else {
            linePaint.setColor(Color.parseColor("#c6c6c6"));
            canvas.drawLine(0, 0, timelineRight, 0, linePaint);
        }

        float coverRight = getMeasuredWidth();
        float coverTop = 0;
        float coverBottom = getMeasuredHeight();

        linePaint.setColor(Color.WHITE);

        int imgHeight = rodBitmap.getHeight();
        // Keeps the bitmap's aspect ratio: a 40 by 200 bitmap in a 100 px tall view gives scale 2
        // and rodWidth 20. The scaled copy replaces rodBitmap, so later frames scale by 1 unless
        // the height changes.
        float scale = (float) imgHeight / (float) getMeasuredHeight();
        rodHeight = getMeasuredHeight();
        rodWidth = (int) ((float) rodBitmap.getWidth() / scale);

        // The rod is centered on coverLeft and spans the full view height.
        rodRect = new RectF(coverLeft - (0.5f * rodWidth), coverTop, coverLeft
                + (0.5f * rodWidth), coverBottom);

        rodBitmap = Bitmap.createScaledBitmap(rodBitmap, rodWidth, rodHeight,
                true);

        coverRect = new RectF(coverLeft, coverTop, coverRight, coverBottom);

        canvas.drawRect(coverRect, coverPaint);
        canvas.drawBitmap(rodBitmap, null, rodRect, rodPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_MOVE change state; every other action is ignored but still
        // consumed by returning true.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                isInCoverRect = isInCoverRect(x, y);
                isInThumbRect = isInThumbRect(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                reachEndPosition = false;
                // The drag began on the rod or cover and inside the strip area. If the rod passes
                // the strip end, the strip is pulled right so its end follows the rod; once the
                // strip start reaches zero, the rod snaps back to the strip end.
                if (isInCoverRect && isInThumbRect) {// 在不完整的区域内开始滑动缩略图并且同时移动裁剪区
                    Log.i(TAG, "isInCoverRect && isInThumbRect");
                    float distance = x - startX;
                    coverLeft += distance;
                    if (coverLeft > thumbEndPositon) {

                        thumbEndPositon = coverLeft;
                        thumbStartPositon = thumbEndPositon
                                - previewCount * thumbWidth;

                        if (thumbStartPositon > 0) {
                            thumbStartPositon = 0;
                        }

                        thumbEndPositon = thumbStartPositon + previewCount
                                * thumbWidth;

                        coverLeft = thumbEndPositon;
                    }

                    // Keeps the rod at least one fifth of the screen from the left, which is 3
                    // seconds (216 px of 1080 gives 3 s), and tells the listener;
                    // onTimeChangeListener must be set before any drag.
                    if (coverLeft < mMetrics.widthPixels / 5f) {
                        coverLeft = mMetrics.widthPixels / 5f;

                        onTimeChangeListener.reachMinTime();
                    }

                    if (coverLeft > mMetrics.widthPixels) {
                        coverLeft = mMetrics.widthPixels;
                    }

                    thumbRectF = new RectF(0, 0, thumbEndPositon,
                            getMeasuredHeight());

                    // Resetting the anchor makes each move apply only the distance since the
                    // previous event.
                    startX = x;
                    startY = y;

                    // On a 1080 px screen, thumbStartPositon -540 gives floor(540 / 1080 × 15) = 7
                    // s. If fewer than 3 s of video would remain after the start, it is pulled
                    // back to the total minus 3.
                    videoStartTime = (int) Math.floor(Math.abs(thumbStartPositon)
                            / (float) mMetrics.widthPixels * 15f);// 开始时间

                    if (videoTatolTime / 1000 - videoStartTime < 3) {
                        videoStartTime = videoTatolTime / 1000 - 3;
                    }

                    // The end is the start plus the rod position in seconds, rounded up: coverLeft
                    // 1080 gives 15 s, so a start of 7 gives an end of 22, then capped at the
                    // duration.
                    videoEndTime = videoStartTime
                            + (int) Math.ceil(coverLeft
                            / (float) mMetrics.widthPixels * 15f);// 结束时间

                    if (videoEndTime > (videoTatolTime / 1000)) {
                        videoEndTime = videoTatolTime / 1000;
                    }

                    if (reachEndPosition) {
                        videoEndTime = videoTatolTime / 1000;
                    }

                    videoLength = videoEndTime - videoStartTime;

                    if (videoLength > videoTatolTime / 1000) {
                        videoLength = videoTatolTime / 1000;
                        videoEndTime = videoLength - videoStartTime;
                    }

                    // Caps the clip at 15 seconds by moving the end time to match.
                    if (videoLength > 15) {
                        videoLength = 15;
                        videoEndTime = videoLength + videoStartTime;
                    }

                    // This callback takes the end time first, then the start time.
                    onTimeChangeListener.onEndTimeChange(videoEndTime,
                            videoStartTime);

                } else if (isInThumbRect) {// 滑动缩略图
                    // A drag on the strip alone scrolls it, keeping its start at or below zero and
                    // its end at least one fifth of the screen from the left.
                    float distance = x - startX;
                    thumbStartPositon += distance;

                    startX = x;
                    startY = y;
                    if (thumbStartPositon > 0) {
                        thumbStartPositon = 0;
                    }

                    thumbEndPositon = thumbStartPositon + previewCount
                            * thumbWidth;

                    if (thumbEndPositon < mMetrics.widthPixels / 5f) {
                        thumbEndPositon = mMetrics.widthPixels / 5f;
                        thumbStartPositon = thumbEndPositon - previewCount
                                * thumbWidth;
                    }

                    System.out.println("thumbEndPositon->" + thumbEndPositon);
                    thumbRectF = new RectF(0, 0, thumbEndPositon,
                            getMeasuredHeight());

                    // If the strip end scrolls left of the rod, the rod follows it, so the kept
                    // range never extends past the last thumbnail.
                    if (thumbEndPositon < coverLeft) {
                        coverLeft = thumbEndPositon;
                    }

                    videoStartTime = (int) Math.floor(Math.abs(thumbStartPositon)
                            / (float) mMetrics.widthPixels * 15f);// 开始时间

                    if (videoTatolTime / 1000 - videoStartTime < 3) {
                        videoStartTime = videoTatolTime / 1000 - 3;
                    }

                    videoEndTime = videoStartTime
                            + (int) Math.ceil(coverLeft
                            / (float) mMetrics.widthPixels * 15f);// 结束时间

                    if (videoEndTime > (videoTatolTime / 1000)) {
                        videoEndTime = videoTatolTime / 1000;
                        // In this branch the end is reported only when it was capped to the
                        // duration; the start is reported below on every move.
                        onTimeChangeListener.onEndTimeChange(videoEndTime,
                                videoStartTime);
                    }

                    videoLength = videoEndTime - videoStartTime;

                    if (videoLength > videoTatolTime / 1000) {
                        videoLength = videoTatolTime / 1000;
                        videoStartTime = videoLength - videoEndTime;
                    }

                    onTimeChangeListener.onStartTimeChange(videoStartTime,
                            videoEndTime);

                } else if (isInCoverRect) {// 滑动裁剪区
                    // A drag on the rod or cover outside the strip area works like the combined
                    // case, but passing the strip end sets reachEndPosition, so the end becomes
                    // the full duration; here the rod is not held to the screen width.
                    float distance = x - startX;
                    coverLeft += distance;

                    if (coverLeft > thumbEndPositon) {

                        thumbEndPositon = coverLeft;
                        thumbStartPositon = thumbEndPositon
                                - previewCount * thumbWidth;

                        if (thumbStartPositon > 0) {
                            thumbStartPositon = 0;

                            thumbEndPositon = thumbStartPositon + previewCount
                                    * thumbWidth;
                            coverLeft = thumbEndPositon;
                        }

                        reachEndPosition = true;
                    }

                    if (coverLeft < mMetrics.widthPixels / 5f) {
                        coverLeft = mMetrics.widthPixels / 5f;

                        onTimeChangeListener.reachMinTime();
                    }

                    thumbRectF = new RectF(0, 0, thumbEndPositon,
                            getMeasuredHeight());

                    startX = x;
                    startY = y;

                    videoStartTime = (int) Math.floor(Math.abs(thumbStartPositon)
                            / (float) mMetrics.widthPixels * 15f);// 开始时间

                    if (videoTatolTime / 1000 - videoStartTime < 3) {
                        videoStartTime = videoTatolTime / 1000 - 3;
                    }

                    videoEndTime = videoStartTime
                            + (int) Math.ceil(coverLeft
                            / (float) mMetrics.widthPixels * 15f);// 结束时间

                    if (videoEndTime > (videoTatolTime / 1000)) {
                        videoEndTime = videoTatolTime / 1000;
                    }

                    if (reachEndPosition) {
                        videoEndTime = videoTatolTime / 1000;
                    }

                    videoLength = videoEndTime - videoStartTime;

                    if (videoLength > videoTatolTime / 1000) {
                        videoLength = videoTatolTime / 1000;
                        videoEndTime = videoLength - videoStartTime;
                    }

                    if (videoLength > 15) {
                        videoLength = 15;
                        videoEndTime = videoLength + videoStartTime;
                    }

                    onTimeChangeListener.onEndTimeChange(videoEndTime,
                            videoStartTime);
                }

                // Runs on every move, even one that hit neither area, passing the current clip
                // length.
                onTimeChangeListener.changeStartTime(videoLength);
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * A touch counts if it is within half a rod width either side of coverLeft at any height, or
     * anywhere inside the last drawn cover.
     */
    private boolean isInCoverRect(float x, float y) {
        boolean isInRod = false;
        if (x > coverLeft - rodWidth * 0.5f
                && x < coverLeft + rodWidth * 0.5f) {
            isInRod = true;
        }

        return coverRect.contains(x, y) || isInRod;
    }

    private boolean isInThumbRect(float x, float y) {
        return thumbRectF.contains(x, y);
    }

    public void setThumbs(Bitmap[] thumbs) {
        this.thumbs = thumbs;
    }

    public void setOnLoadingPreviewListener(
            OnLoadingPreviewListener onLoadingPreviewListener) {
        this.onLoadingPreviewListener = onLoadingPreviewListener;
    }

    public interface OnTimeChangeListener {
        public void changeStartTime(int startTime);

        public void onStartTimeChange(int startTime, int endTime);

        public void onEndTimeChange(int endTime, int startTime);

        public void reachMinTime();
    }

    public interface OnLoadingPreviewListener {
        public void onLoadPrePreview();

        public void onLoadPostPreview();
    }

    private boolean needLoad = true;

    public void setVisiblePreviewCount(int currentLoadCount) {
        this.visiblePreviewCount = currentLoadCount;

        needLoad = true;
    }

    public int getVideoStartTime() {
        return videoStartTime;
    }

    /**
     * Until a drag sets it, the end defaults to the duration in seconds, capped at 15: 42000 ms
     * gives 15, and 8000 ms gives 8.
     */
    public int getVideoEndTime() {
        if (videoEndTime == 0) {
            videoEndTime = (videoTatolTime / 1000) > 15 ? 15 : videoTatolTime / 1000;
        }
        return videoEndTime;
    }

    public void setOnTimeChangeListener(
            OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    /**
     * Pulls the rod left to the strip's width when the strip is narrower than the current rod
     * position: 5 thumbnails × 135 px = 675 px on a 1080 px screen moves the rod from 1080 to 675.
     */
    public void setPreviewTotalCount(int visibleCount) {
        int totalWidth = (int) (visibleCount * thumbWidth);
        if (totalWidth < coverLeft) {
            this.coverLeft = totalWidth;
        }
    }

    /**
     * Sets both the total and the visible preview count to the same value, and puts the strip end
     * after the last thumbnail.
     */
    public void setPreviewCount(int previewCount) {
        this.previewCount = previewCount;
        this.visiblePreviewCount = previewCount;
        // Built from the current scroll offset and thumbWidth: 10 previews at 135 px from a start
        // of 0 end at 1350.
        this.thumbEndPositon = thumbStartPositon + previewCount * thumbWidth;
    }

    /**
     * Takes milliseconds, because every reader divides it by 1000.
     */
    public void setVideoTatolTime(int during) {
        this.videoTatolTime = during;
    }

    public int getVideoCutLength() {
        return videoLength;
    }

    /**
     * Captures scroll, rod and time state; setVideoCuter restores it and recomputes the length
     * from the two times.
     */
    public VideoCuter getVideoCuter() {
        VideoCuter videoCuter = new VideoCuter(videoLength, thumbStartPositon,
                thumbEndPositon, coverLeft, videoStartTime, videoEndTime);
        return videoCuter;
    }

    public void setVideoCuter(VideoCuter videoCuter) {
        this.thumbStartPositon = videoCuter.getThumbStartPositon();
        this.thumbEndPositon = videoCuter.getThumbEndPositon();
        this.coverLeft = videoCuter.getCoverLeft();
        this.videoStartTime = videoCuter.getVideoStartTime();
        this.videoEndTime = videoCuter.getVideoEndTime();
        this.videoLength = videoEndTime - videoStartTime;
    }
}
