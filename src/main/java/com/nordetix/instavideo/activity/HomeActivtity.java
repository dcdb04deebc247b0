/*
 * Home screen that lets the user record a new video with the camera app or pick one from the
 * device, then hands it to EditActivity. onCreate prepares the output folder and starts loading
 * the app list. It shows a popup ad, maybe a rating prompt, bumps a launch counter kept in the
 * "config" preferences, starts an update check and wires the three buttons. The capture path
 * stores a target file URI in fileUri, saves it across instance state, and uses it in
 * onActivityResult when the camera returns no URI. onDestroy empties VIDEO_PATH on a background
 * thread unless a capture is still pending.
 */
package com.nordetix.instavideo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.widget.SmartBannerLayout;
import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.update.ApplicationUpdate;
import com.nordetix.apps.update.CheckUpdateTask;
import com.nordetix.apps.update.OnCheckUpdateStateListener;
import com.nordetix.apps.update.UpdateCheckMode;
import com.nordetix.instavideo.R;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.video.util.Constants;
import com.nordetix.video.util.EventUtil;
import com.nordetix.video.util.SettingUtils;
import com.nordetix.video.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class HomeActivtity extends BaseActivity implements OnClickListener {

	private static final String TAG = "HomeActivtity";
	private ImageButton bt_sel_video;
	private ImageButton bt_shoot_video;
	private ImageButton bt_googleplay;
	private ActionBar actionBar;
	/**
	 * Target file passed to the camera as EXTRA_OUTPUT; saved in the instance state so it survives
	 * the activity being recreated while the camera app is in front, and used as the result when
	 * the returned Intent has no data.
	 */
	private Uri fileUri;

	private SharedPreferences sp;
	/**
	 * Count read from preferences before this launch's increment; absent means 1, so the first
	 * launch sees 1 and stores 2.
	 */
	private int launchCount;
	private CheckUpdateTask mCheckUpdateTask;
	private RCAd rcAd;

	/**
	 * True from launching the camera until its result arrives; onDestroy skips deleting VIDEO_PATH
	 * while it is set, so the file the camera is writing into is kept.
	 */
	private boolean isCaptureVideo = false;
	private SmartBannerLayout admob;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// The output folder is created up front so later writes into it do not fail on a missing
		// parent.
		File dir = new File(Constants.VIDEO_OUTPUT_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		setContentView(R.layout.home_layout);
		
		try {
			// Any exception from starting the app-list task is only printed, so the home screen
			// still opens.
			LoadAndroidAppTask.getInstance(this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
		launchCount = sp.getInt("launchCount", 1);
		showFacebookAd();
		// The rating check runs before the increment below, so it sees the stored count: first
		// launch checks 1 then stores 2, second launch checks 2 then stores 3.
		showCommentDialog();
		
        Editor editor =sp.edit();
        editor.putInt("launchCount", ++launchCount);
        editor.commit();
		checkUpdate();
		// setup must run before setListener, because setListener uses the button fields that setup
		// fills in.
		setup();
		setListener();
		initData();
		// fileUri is restored here as well as in onRestoreInstanceState, so it is set before any
		// later callback reads it.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("uri");
		}
		
	}

	private void showFacebookAd() {
		try {
			rcAd = new RCAd(this, AdSize.CUSTOM_POPUP);
			rcAd.show();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Writes, once, a metadata value from the manifest into a file in a hidden folder on external
	 * storage; if the file already exists nothing is read or written. The metadata key name itself
	 * comes from a string resource, and the value's text becomes the file's bytes.
	 */
	private void initData() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/.nordetix/store/");
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileBak = new File(Environment.getExternalStorageDirectory()
				+ "/.nordetix/store/facebook_native_home_bg.png");

		if (!fileBak.exists()) {
			FileOutputStream fos = null;
			try {
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				String nativeHome = appInfo.metaData
						.getString(getResources().getString(
								R.string.facebook_key_native_home));
				fos = new FileOutputStream(fileBak);
				fos.write(nativeHome.getBytes());
				fos.flush();
				fos.close();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds a new popup ad and shows it only from the second counted launch on, that is, when
	 * launchCount is 2 or more.
	 */
	private void showPopup() {
		try {
			rcAd = new RCAd(this, AdSize.CUSTOM_POPUP);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (launchCount >= 2) {
			try {
				System.out.println("rcAd.show()");
				rcAd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    private void showCommentDialog(){
        final boolean isComented = sp.getBoolean("isComented", false);
        // The prompt appears only when the stored count equals one of the two comment thresholds
        // and the user has not yet answered it.
        if((launchCount == Constants.COMMENT_TIME_ONE || launchCount == Constants.COMMENT_TIME_TWO) && !isComented){
            DialogInterface.OnClickListener onclickListener = new  DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Liking or asking to improve both set isComented, so the prompt does not
                        // return at the other threshold; cancelling leaves the flag unset, so it
                        // can appear again.
                        case DialogInterface.BUTTON_POSITIVE:
                        	EventUtil.Home.home_ratetip_like(getApplicationContext());
                            Editor edi = sp.edit();
                            edi.putBoolean("isComented", true);
                            edi.commit();
                            RCAppUtils.searchAppInGooglePlay(HomeActivtity.this, getPackageName());
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                        	EventUtil.Home.home_ratetip_improve(HomeActivtity.this);
                            Editor ed = sp.edit();
                            ed.putBoolean("isComented", true);
                            ed.commit();
                            SettingUtils.feedback(HomeActivtity.this);
                            break;
                        default:
                        	EventUtil.Home.home_ratetip_cancel(getApplicationContext());
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertDialog dialog = RCAppUtils.getAlertDialogBuilder(this)
                    .setMessage(R.string.rate_msg)
                    .setNegativeButton(R.string.rate_cancel, onclickListener)
                    .setNeutralButton(R.string.rate_need_improve, onclickListener)
                    .setPositiveButton(R.string.rate_like, onclickListener)
                    .create();
            dialog.show();
        }

    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	private void setListener() {
		bt_sel_video.setOnClickListener(this);
		bt_shoot_video.setOnClickListener(this);
		bt_googleplay.setOnClickListener(this);
	}

	/**
	 * Finds the buttons and sizes the bottom background image to the full screen width, keeping
	 * its aspect ratio.
	 */
	private void setup() {
		bt_sel_video = (ImageButton) findViewById(R.id.bt_sel_video);
		bt_shoot_video = (ImageButton) findViewById(R.id.bt_shoot_video);
		bt_googleplay = (ImageButton) findViewById(R.id.bt_googleplay);
		ImageView iv_home_btn_bg = (ImageView) findViewById(R.id.iv_home_btn_bg);

		// 获取背景图
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding only the bounds reads the image size without allocating the bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.home_btn_bg,
				opts);
		int bgWidth = opts.outWidth;
		int bgHeight = opts.outHeight;
		// Scale is image width over screen width. For example, a 1080×400 image on a 720-wide
		// screen gives scale 1.5 and height (int)(400 / 1.5) = 266.
		float scale = (float) bgWidth / (float) getScreenWidth();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_home_btn_bg
				.getLayoutParams();
		lp.width = getScreenWidth();
		lp.height = (int) (bgHeight / scale);
		lp.gravity = Gravity.BOTTOM;
		iv_home_btn_bg.setImageResource(R.drawable.home_btn_bg);

	}

	private int getScreenWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_actionbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Checkable items are marked checked before the action runs; every item id, handled or
		// not, returns true.
		if(item.isCheckable()) {

			item.setChecked(true);
		}
		switch (item.getItemId()) {
		case R.id.submenu:
			EventUtil.Home.home_setting(this);
			break;
		case R.id.action_update:
			EventUtil.Setting.setting_update(this);
			RCAppUtils.searchAppInGooglePlay(this, getPackageName());
			break;
		case R.id.action_rate:
			EventUtil.Setting.setting_rate(this);
			RCAppUtils.searchAppInGooglePlay(this, getPackageName());
			break;
		case R.id.action_feedback:
			EventUtil.Setting.setting_feedback(this);
			feedback();
			break;
		case R.id.action_share:
			EventUtil.Setting.setting_share(this);
			shareApp();
			break;
		case R.id.action_follow:
			EventUtil.Setting.setting_follow(this);
			RCAppUtils.startInstagramUserProfile(this, "example_profile");
			break;
		}
		return true;
	}

	private void feedback() {
		Uri uri = Uri.parse("mailto:feedback@mail.example");
		Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
		String title = getString(R.string.app_name);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		int width = outSize.x;
		int height = outSize.y;
		// 给信件内容添加应用版本、机型、系统版本、屏幕分辨率和系统语言
		String body = getVersionCode() + ":" + android.os.Build.MODEL
				+ android.os.Build.VERSION.SDK_INT + ":" + width + "*" + height
				+ ":language:" + getLocaleLanguage();
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(intent, getString(R.string.app_name))); 
	}

	private String getLocaleLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();

		return language;
	}

	// 获取版本名称
	private String getVersionCode() {
		// Returns the package's versionName, or an empty string when the package lookup throws.
		PackageManager packageManager = getPackageManager();
		String veriosn = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			veriosn = packInfo.versionName;
		} catch (NameNotFoundException e) {
		}

		return veriosn;
	}
	private void shareApp() {

		String sMsg = getString(R.string.share_text);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.home_share));
		shareIntent.putExtra(Intent.EXTRA_TEXT, sMsg);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser title is the activity title, not the share subject.
		startActivity(Intent.createChooser(shareIntent, getTitle()));

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_shoot_video:
			EventUtil.Home.home_camera(this);
			startCaptureVideo();
			// Tapping the record button also sets isComented, so the rating prompt is not shown on
			// later launches.
			sp= getSharedPreferences("config", Activity.MODE_PRIVATE);
			Editor editor= sp.edit();
			editor.putBoolean("isComented", true);
			editor.commit();
			break;
		case R.id.bt_sel_video:
			EventUtil.Home.home_library(this);
			startAlbum();
			break;
		case R.id.bt_googleplay:
			EventUtil.Home.home_more(this);
			startActivity(new Intent(this, RCAppListActivity.class));
			break;
		}
	}

	private void startCaptureVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

		// The file name is the current time in milliseconds plus ".mp4" inside VIDEO_PATH, so each
		// capture gets its own name.
		String outputpath = new File(Constants.VIDEO_PATH, System
				.currentTimeMillis()
				+ ".mp4").getPath();
		fileUri = getOutputMediaFile(outputpath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		Log.e("...startCaptureVideo", "..."+fileUri);
		// A value of 1 requests high quality from the capture app; 0 would request low quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, Constants.HOME_CPATURE_VIDEO_REQUEST);
		isCaptureVideo = true;

	}

	/**
	 * Creates VIDEO_PATH if needed so the camera has a folder to write into, then returns a file
	 * scheme URI for the given path.
	 */
	private Uri getOutputMediaFile(String outputpath) {

		File dir = new File(Constants.VIDEO_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File outFile = new File(outputpath);
		Uri fileUri = Uri.fromFile(outFile);
		return fileUri;
	}

	private void startAlbum() {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		// The picked video comes back through onActivityResult under HOME_SEL_VIDEO_REQUEST.
		startActivityForResult(intent, Constants.HOME_SEL_VIDEO_REQUEST);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored even when no capture has started yet, in which case the saved value is null.
		outState.putParcelable("uri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("uri");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Constants.HOME_CPATURE_VIDEO_REQUEST) {
			// The flag is cleared whatever the result code, so a cancelled capture also allows the
			// folder cleanup again.
			isCaptureVideo = false;
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == Constants.HOME_SEL_VIDEO_REQUEST) {
				Uri vedioUri = data.getData();

				startEditActivity(vedioUri);
			} else if (requestCode == Constants.HOME_CPATURE_VIDEO_REQUEST) {
				// A camera result is taken from the returned Intent when it has a URI; otherwise
				// it falls back to the fileUri chosen in startCaptureVideo.
				Uri vedioUri = null;
				if (data != null) {
					vedioUri = data.getData();
					if (vedioUri == null) {
						vedioUri = fileUri;
					}
				} else {
					vedioUri = fileUri;
				}
				startEditActivity(vedioUri);
			}
		}
	}

	/**
	 * Resolves the URI to a file path, reads its duration in milliseconds and turns it into whole
	 * seconds. For example, 2999 ms gives 2 and shows the minimum-length toast, 15999 ms gives 15
	 * and opens the editor without clipping, and 16000 ms gives 16 and adds isNeedClip. Any
	 * exception, such as no path or no duration to parse, shows the video error toast. The
	 * retriever is released in finally on every path.
	 */
	private void startEditActivity(Uri vedioUri) {
		MediaMetadataRetriever fmmr = new MediaMetadataRetriever();
		try {
			String mVideoPath = RCImageUtils.getRealPath(this, vedioUri);
			new File(mVideoPath);
			fmmr.setDataSource(mVideoPath);
			String duringStr = fmmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			int during = Integer.parseInt(duringStr);
			if (getSeconds(during) < 3) {
				ToastUtil.showToast(this, R.string.min_second_is_three);
			} else {
				Intent intent2 = new Intent(this, EditActivity.class);
				if (getSeconds(during) > 15) {
					intent2.putExtra("isNeedClip", true);
				}
				intent2.putExtra(Intent.EXTRA_STREAM, vedioUri);
				startActivity(intent2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.video_error);
		} finally {
			try {
				fmmr.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same checks as the one-argument version, except that a camera video uses the given videoTime
	 * in milliseconds instead of the file's metadata, and the editor Intent also gets the
	 * fromCamera extra.
	 */
	private void startEditActivity(Uri vedioUri, boolean fromCamera,
			int videoTime) {
		MediaMetadataRetriever fmmr = new MediaMetadataRetriever();
		try {
			String mVideoPath = RCImageUtils.getRealPath(this, vedioUri);
			new File(mVideoPath);
			fmmr.setDataSource(mVideoPath);
			int during;
			if (fromCamera) {
				during = videoTime;

			} else {
				String duringStr = fmmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				during = Integer.parseInt(duringStr);
			}

			if (getSeconds(during) < 3) {

				ToastUtil.showToast(this, R.string.min_second_is_three);
			} else {
				Intent intent2 = new Intent(this, EditActivity.class);
				if (fromCamera) {
					intent2.putExtra("fromCamera", true);
				}
				if (getSeconds(during) > 15) {
					intent2.putExtra("isNeedClip", true);

				}
				intent2.putExtra(Intent.EXTRA_STREAM, vedioUri);
				startActivity(intent2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.video_error);

		} finally {
			try {
				fmmr.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private int getSeconds(int during) {

		// Integer division truncates, so any value below 3000 counts as under three seconds.
		return during / 1000;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.e(TAG, "onDestroy");
		if (!isCaptureVideo) {
			// Deletes each entry directly inside VIDEO_PATH on a separate thread so onDestroy does
			// not wait on disk I/O; listFiles returns null when the path is not a readable
			// directory, which ends the thread early.
			new Thread() {
				public void run() {
					File fileDir = new File(Constants.VIDEO_PATH);
					if (fileDir.exists()) {
						File[] files = fileDir.listFiles();
						if (files == null) {
							return;
						}
						for (File file : files) {
							file.delete();
						}
					}
				};
			}.start();
		}
		// The ad is released only if one was created; rcAd stays null when the RCAd constructor
		// threw.
		if (rcAd != null) {
			rcAd.release();
		}

		// A still-running update check is cancelled so it does not finish after this activity is
		// gone.
		if (mCheckUpdateTask != null
				&& mCheckUpdateTask.getStatus() == Status.RUNNING) {
			mCheckUpdateTask.cancel(true);
		}

	}

	/**
	 * 版本更新
	 */
	private void checkUpdate() {
		// Starts an update check in AUTO mode whose listener callbacks all do nothing. The task is
		// kept in a field so onDestroy can cancel it.
		mCheckUpdateTask = new CheckUpdateTask(this,
				new OnCheckUpdateStateListener() {

					@Override
					public void onNoUpdate() {
					}

					@Override
					public void onHasUpdate(ApplicationUpdate upgrade) {

					}

					@Override
					public void onError() {
					}

					@Override
					public void onCheckStart() {

					}
				}, UpdateCheckMode.AUTO);

		mCheckUpdateTask.execute();
	}

}
