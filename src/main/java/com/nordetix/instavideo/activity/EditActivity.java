/*
 * Runs the video editing screen. It reads a video path from the launching intent, builds a
 * VideoController over a square preview, and swaps panel fragments (trim, zoom, position, blur,
 * background, music) into edit_content. Each panel reports back through a listener interface this
 * class implements, and the class forwards the change to the controller. When a panel opens, its
 * pre-edit values go into the params bundle so that the panel's cancel callback can restore them.
 * Saving runs on a worker thread that reaches the UI through the handler's message codes. A
 * successful save either shares straight to Instagram or opens the right-side sliding share menu,
 * and most edit callbacks clear videoSaveSuccess so that the next share saves again.
 */
package com.nordetix.instavideo.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.instavideo.R;
import com.nordetix.instavideo.ad.AdmobLayout;
import com.nordetix.instavideo.bean.AudioInfo;
import com.nordetix.instavideo.bean.BackgroundCategory;
import com.nordetix.instavideo.bean.VideoCuter;
import com.nordetix.instavideo.bean.VideoInfo;
import com.nordetix.instavideo.controller.VideoController;
import com.nordetix.instavideo.fragment.BackgroundCateListFragment;
import com.nordetix.instavideo.fragment.BackgroundFragment;
import com.nordetix.instavideo.fragment.ColorGridFragment;
import com.nordetix.instavideo.fragment.EditLocationFragment;
import com.nordetix.instavideo.fragment.OnBackgroundSelectedListener;
import com.nordetix.instavideo.fragment.SimpleMusicFragment;
import com.nordetix.instavideo.fragment.VideoBlurFragment;
import com.nordetix.instavideo.fragment.VideoCutFragment;
import com.nordetix.instavideo.fragment.VideoLocationFragment;
import com.nordetix.instavideo.listener.ErrorListener;
import com.nordetix.instavideo.view.ColorBoardView;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.video.jni.RcVideoBean;
import com.nordetix.video.util.Constants;
import com.nordetix.video.util.EventUtil;
import com.nordetix.video.util.SystemUtil;
import com.nordetix.video.util.ToastUtil;
import com.nordetix.video.util.Transfomer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Implements the callback interfaces of every editing panel and of the controller, so this one
 * object receives all edit events and routes each of them to mController.
 */
@SuppressLint("NewApi")
public class EditActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		BackgroundCateListFragment.onBgCateSelectedListener, OnBackgroundSelectedListener,
		ColorGridFragment.OnColorSelectedListener, EditLocationFragment.OnLocationSelectedListener,
		VideoLocationFragment.OnVideoLocationChangeListener, VideoBlurFragment.OnVideoBlurChangeListener,
		VideoCutFragment.OnVideoCutTimeChangeListener, View.OnClickListener, SimpleMusicFragment.OnMusicEditListener,
		VideoController.OnVideoPlayListener, ColorBoardView.ColorBoardListener,
		BackgroundFragment.OnEditBackgroundColor, ErrorListener {

	private static final String TAG = "EditActivity";

	/**
	 * Position keys for isMenuShowing and removeMenu(int); isMenuShowing's switch matches only the
	 * music key.
	 */
	private static final int BOTTOM_ITEM_MUSIC = 0;

	private static final int BOTTOM_ITEM_CUT = 1;

	private ImageButton rb_background;

	private ImageButton rb_location;

	private ImageButton rb_blur;

	private ImageButton rb_zoom;

	private ImageButton rb_music;

	private ImageButton rb_cut;

	/**
	 * Created in initController and used by almost every callback; onDestroy recycles it only when
	 * it is non-null.
	 */
	private VideoController mController;
	private LinearLayout ll_bottom_edit;

	/**
	 * onDestroy sets this static field to null so it does not keep the bitmaps once this screen is
	 * gone.
	 */
	public static Bitmap[] previewBitmaps;

	private FrameLayout edit_content;

	/**
	 * Set in onClick to screenHeight - screenWidth (for example 1920 - 1080 = 840) and passed to
	 * EditLocationFragment as the panel's height.
	 */
	private int editContentHeight;

	private String mVideoPath;

	private VideoCuter videoCuter;

	/**
	 * 裁剪弹出面板
	 */
	private PopupWindow video_cut_popup_window;

	/**
	 * A new dialog is built for each SHOW_SAVE_DIALOG message and closed by DISMISS_SAVE_DIALOG.
	 */
	private Dialog saveDialog;

	private TextView tv_progress;

	/**
	 * Message codes for handler; the save thread posts them so that dialog and menu work runs on
	 * the thread that created handler.
	 */
	protected static final int SHOW_SAVE_DIALOG = 1;

	protected static final int DISMISS_SAVE_DIALOG = 2;

	protected static final int SAVE_SUCCESS = 3;

	/**
	 * Time of the last accepted share click, read and updated only by isFastDoubleClick.
	 */
	private long lastClickTime;

	protected static final int SAVE_FAIL = 7;

	private Button bt_save_cancel;

	private ActionBar actionBar;

	private MenuItem bt_share_instagram;

	private MenuItem bt_share_other;

	private SlidingMenu mSlidingMenu;

	private ImageButton share_to_instagram;

	private ImageButton share_to_facebook;

	private ImageButton share_more;

	/**
	 * initData sets parentWidth equal to screenWidth, and the preview and controller use it for
	 * both sides of a square.
	 */
	private int parentWidth, screenHeight, screenWidth;

	/**
	 * Computed in initData, handed to BackgroundFragment through its static field when that panel
	 * opens, and replaced by saveBackground.
	 */
	private PointF backgroundPoint;
	private ImageButton ib_save;
	private AudioInfo audioInfo;
	/**
	 * Holds the values captured when a panel opens (start_time, end_time, scale_progress, blur,
	 * location, rotation, mirror flags); cancel callbacks read them back and confirm callbacks
	 * overwrite them.
	 */
	private Bundle params = new Bundle();
	private NotificationManager nm;
	private Notification notification;
	/**
	 * onStart sets this to false and onStop sets it to true; a finished save posts a notification
	 * only while it is true.
	 */
	private boolean isBackground = false;
	/**
	 * Chooses what SAVE_SUCCESS does: share directly to Instagram, or open the sliding share menu.
	 */
	private boolean openInstagram = false;
	private int videoCutLength = 0;
	private int videoTotalTime;
	private ProgressBar pb;
	private Fragment videoCutFragment;
	RCAd mAdFull;
	RcVideoBean rcVideoBean;
	private RelativeLayout root;
	private TextView tv_app_name;
	private TextView tv_app_desc;
	private ImageView iv_icon;
	private ImageView iv_detail;
	private AndroidApp mApp;
	/**
	 * Filled from DatabaseHelper.getShareApp when the share menu opens; a tap on root opens
	 * pushApp.
	 */
	private String pushApp, appName;
	private AdmobLayout mAdmobLayout;
	private MenuItem share_home;
	/**
	 * Read from the intent extra; initController copies it to the controller, and the save
	 * progress display doubles the percentage when it is true.
	 */
	private boolean fromCamera;
	private RCAd facebookAd;

	private DisplayImageOptions mOptionsIcon = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(android.R.color.transparent)
			.showImageOnFail(android.R.color.transparent).showImageForEmptyUri(android.R.color.transparent)
			.cacheOnDisc(true).build();
	private DisplayImageOptions mOptionsDetail = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(android.R.color.transparent)
			.showImageOnFail(android.R.color.transparent).showImageForEmptyUri(android.R.color.transparent)
			.cacheOnDisc(true).build();
	/**
	 * True while a panel fragment sits in edit_content; onBackPressed then closes the panel
	 * instead of leaving the screen.
	 */
	private boolean isFragmentMenuShowing = false;

	/**
	 * Set to true only after saveVideo gets result 0; edit callbacks reset it, and the share
	 * methods do nothing unless it is true.
	 */
	private boolean videoSaveSuccess = false;
	private AlertDialog mCancelDialog;
	private boolean isSaving = false;

	/**
	 * Handler created on the main thread in this field initializer, so its messages run there even
	 * when the save thread sends them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SAVE_DIALOG: {
				// Not cancelable, so back presses leave it open; only the cancel button or a
				// DISMISS message closes it.
				saveDialog = new Dialog(EditActivity.this, R.style.Dialog_loading);
				saveDialog.setCancelable(false);
				View saveView = View.inflate(EditActivity.this, R.layout.dialog_save, null);
				bt_save_cancel = (Button) saveView.findViewById(R.id.bt_save_cancel);
				bt_save_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancels the save and closes the dialog at once. The worker thread still
						// posts its own DISMISS afterwards, and dismissing an already closed
						// dialog has no effect.
						mController.cancelSaveVideo();
						videoSaveSuccess = false;
						handler.sendEmptyMessage(DISMISS_SAVE_DIALOG);
						mAdmobLayout.destroy();
					}
				});
				tv_progress = (TextView) saveView.findViewById(R.id.tv_progress);
				tv_progress.setText("0%");
				mAdmobLayout = (AdmobLayout) saveView.findViewById(R.id.admob);
				// The dialog is 80% of the screen width, for example 1080 px gives 864 px.
				saveDialog.setContentView(saveView, new ViewGroup.LayoutParams((int) (parentWidth * 0.8f),
						ViewGroup.LayoutParams.WRAP_CONTENT));
				saveDialog.show();
				break;
			}
			case DISMISS_SAVE_DIALOG:
				saveDialog.dismiss();
				break;
			// Posted by the save thread after it sets videoSaveSuccess, so shareVideo in the
			// Instagram branch sees a saved file.
			case SAVE_SUCCESS:
				ToastUtil.showToast(EditActivity.this, R.string.edit_save_suc_msg);
				if (!openInstagram) {
					bt_share_instagram.setVisible(false);
					bt_share_other.setVisible(false);
					share_home.setVisible(true);
					mSlidingMenu.toggle();
					// Fills the recommended-app card in the share menu; when the database returns
					// null the card keeps its previous content.
					mApp = DatabaseHelper.getShareApp(EditActivity.this);
					if (mApp != null) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(mApp.getIconUrl(), iv_icon, mOptionsIcon);
						imageLoader.displayImage(mApp.getDetailUrl(), iv_detail, mOptionsDetail);
						pushApp = mApp.getPackageName();
						String desc = mApp.getDesc();
						appName = mApp.getAppName();
						tv_app_name.setText(appName);
						tv_app_desc.setText(desc);
					}
				} else {
					// shareVideo checks again whether the package is installed before it sends
					// anything.
					String instagramPackageName = "com.instagram.android";
					shareVideo(instagramPackageName);
				}
				break;
			case SAVE_FAIL:
				ToastUtil.showToast(EditActivity.this, R.string.video_error);
				break;
			default:
				break;
			}
		}
	};

	public boolean isSaving() {
		return isSaving;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		// Order matters. initData sets mVideoPath and parentWidth, which initController needs.
		// mController must exist before changeEditMenuContent, which reads the trim times from it.
		// Any exception here, including a missing stream path, ends in finish(). Only the share
		// menu's native ad is left out when it cannot be made.
		try {
			fromCamera = getIntent().getBooleanExtra("fromCamera", false);
			initSlidingMenu();

			initActionBar();

			initData();

			initController();

			initViews();

			setListener();

			// The bottom toolbar is hidden and the trim panel opens first, so editing starts with
			// trimming.
			ll_bottom_edit.setVisibility(View.GONE);

			isFragmentMenuShowing = true;
			changeEditMenuContent(R.id.rb_cut);

			Toast.makeText(EditActivity.this, R.string.cut_toast_string, Toast.LENGTH_LONG).show();

			
			try {
				facebookAd = new RCAd(EditActivity.this, AdSize.FACEBOOK_NATIVE_SHARE);
				facebookAd.setOnAdStateChangeListener(new SimpleNativeAdStateChangeListener() {

					@Override
					public void onAdLoaded(NativeAd ad) {
						super.onAdLoaded(ad);
						// Once the ad loads, it hides sv_rcap in the sliding menu and fills
						// native_ad in its place.
						mSlidingMenu.findViewById(R.id.sv_rcap).setVisibility(View.GONE);
						showNativeAdContent(ad);
					}
				});
				facebookAd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These defaults go into params after the trim panel has stored its times, so blur and
			// zoom cancels have a baseline before either panel is opened.
			params.putInt("blur", VideoBlurFragment.BLURMODERATE);
			params.putInt("scale_progress", 50);
			mController.setBlurType(params.getInt("blur"));
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * The ad image fills the screen width minus the padding on both sides, and its height is a
	 * fixed fraction of that width. For example, a 1080 px screen with 20 px padding gives 1040 px
	 * wide and (int)(1040 * 0.47478992) = 493 px high.
	 */
	private void showNativeAdContent(NativeAd nativeAd){
		final int facebookPadding = getResources().getDimensionPixelSize(R.dimen.facebook_padding);
		final int adImageWidth = getResources().getDisplayMetrics().widthPixels - facebookPadding * 2;
		final int adImageHeight = (int) (adImageWidth * 0.47478992f);
		View nativeAdView = findViewById(R.id.native_ad);
		nativeAdView.setVisibility(View.VISIBLE);
		ImageView nativeAdImage = (ImageView) findViewById(R.id.facebook_native_ad_image);
		
		ViewGroup.LayoutParams params = nativeAdImage.getLayoutParams();
		params.width = adImageWidth;
		params.height = adImageHeight;
		nativeAdImage.setLayoutParams(params);
		
		nativeAd.applyAdView(nativeAdView);
	}
	
	/**
	 * Pauses the save dialog's ad when one exists and notifies the controller; onResume resumes
	 * only the ad, not the controller.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mAdmobLayout != null) {
			mAdmobLayout.pause();
		}
		mController.acticityOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdmobLayout != null) {
			mAdmobLayout.resum();
		}
	}

	/**
	 * The logo is shown and the title hidden; the up arrow arrives as android.R.id.home in
	 * onOptionsItemSelected.
	 */
	private void initActionBar() {
		actionBar = getActionBar();

		actionBar.setLogo(getResources().getDrawable(R.drawable.actionbar_logo));

		actionBar.setDisplayUseLogoEnabled(true);

		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowHomeEnabled(true);

		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * These menu item fields are assigned here, and SAVE_SUCCESS, onBackPressed and the home
	 * branch toggle them; share_home starts hidden and appears only while the share menu is open.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_actionbar, menu);
		share_home = menu.findItem(R.id.share_home);
		bt_share_instagram = menu.findItem(R.id.bt_share_instagram);
		bt_share_other = menu.findItem(R.id.bt_share_other);
		share_home.setVisible(false);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isBackground = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isBackground = true;
	}

	/**
	 * Accepts a click only if at least 500 ms have passed since the last accepted one. Example:
	 * accepted at 1000, a click at 1300 is rejected and leaves lastClickTime at 1000, and a click
	 * at 1600 is accepted.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Home closes the share menu if it is open, otherwise leaves or asks first when unsaved. The
	 * share items either share the saved file or start a save, with openInstagram choosing what
	 * happens after it. Every item returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.isCheckable()) {
			item.setChecked(true);
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mSlidingMenu.isMenuShowing()) {
				bt_share_instagram.setVisible(true);
				bt_share_other.setVisible(true);
				share_home.setVisible(false);
				actionBar.setDisplayShowTitleEnabled(false);
				mSlidingMenu.toggle();
			} else {
				EventUtil.Edit.edit_quit(EditActivity.this);
				if (!videoSaveSuccess) {
					showSaveTipDialog();
				} else {
					toHome();
				}

			}
			break;
		case R.id.share_home:
			EventUtil.Share.share_home(EditActivity.this);
			toHome();
			break;
		case R.id.bt_share_other:
		case R.id.bt_share_instagram:
			if (!isFastDoubleClick()) {
				EventUtil.Edit.edit_done(EditActivity.this);
				// Playback stops before either sharing or saving begins.
				mController.stopVideoMediaPlay();

				if (videoSaveSuccess) {
					if (item.getItemId() == R.id.bt_share_instagram) {
						String instagramPackageName = "com.instagram.android";
						if (SystemUtil.isPackageInstalled(EditActivity.this, instagramPackageName)) {
							shareVideo(instagramPackageName);
						} else {
							ToastUtil.showToast(EditActivity.this, R.string.Instagram_not_installed);
						}
					} else {
						bt_share_instagram.setVisible(false);
						bt_share_other.setVisible(false);
						share_home.setVisible(true);
						mSlidingMenu.toggle();
						mApp = DatabaseHelper.getShareApp(EditActivity.this);
						if (mApp != null) {
							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.displayImage(mApp.getIconUrl(), iv_icon, mOptionsIcon);
							imageLoader.displayImage(mApp.getDetailUrl(), iv_detail, mOptionsDetail);
							pushApp = mApp.getPackageName();
							String desc = mApp.getDesc();
							appName = mApp.getAppName();
							tv_app_name.setText(appName);
							tv_app_desc.setText(desc);
						}
					}
				} else {
					if (item.getItemId() == R.id.bt_share_instagram) {
						String instagramPackageName = "com.instagram.android";
						if (SystemUtil.isPackageInstalled(EditActivity.this, instagramPackageName)) {
							// A new save starts only while isSaving is false; openInstagram makes
							// SAVE_SUCCESS go straight to the Instagram share.
							if (!isSaving) {
								openInstagram = true;
								saveVideo();
							}
						} else {
							ToastUtil.showToast(EditActivity.this, R.string.Instagram_not_installed);
						}
					} else {
						if (!isSaving) {
							openInstagram = false;
							saveVideo();
						}
					}
				}
			}
			break;

		}
		return true;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing home activity in the task,
	 * and finish() closes this screen in every case.
	 */
	private void toHome() {
		Intent homeIntent = new Intent(EditActivity.this, HomeActivtity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
		finish();
	}

	/**
	 * Builds a right-side menu that touch cannot drag open, so it opens only through toggle(); a
	 * behind offset of 0 makes it cover the full width. setMenu must come before findViewInMenu so
	 * the menu's views can be found.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setBehindOffset(0);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		mSlidingMenu.setMenu(R.layout.sliding_menu);
		findViewInMenu();// 初始化侧滑菜单中的控件
		setListenerInMenu();
	}

	/**
	 * 设置侧滑菜单中按钮的监听事件
	 */
	private void setListenerInMenu() {
		// The Instagram button in the share menu; shareVideo itself checks videoSaveSuccess and
		// whether the app is installed.
		share_to_instagram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EventUtil.Share.share_instagram(EditActivity.this);
				String instagramPackageName = "com.instagram.android";
				shareVideo(instagramPackageName);
			}
		});
		// 用户点击推荐app区域的事件(已安装则打开，否则跳转到google play)
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				com.nordetix.apps.umeng.EventUtil.Share.popup(EditActivity.this, appName);
				openApp(pushApp);

			}
		});
		share_to_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.Share.share_facebook(EditActivity.this);
				String facebookPackageName = "com.facebook.katana";
				shareVideo(facebookPackageName);
			}
		});
		share_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.Share.share_more(EditActivity.this);
				shareMore();
			}
		});
	}

	/**
	 * Shows the system chooser for the saved file. When the chooser returns anything but
	 * RESULT_OK, onActivityResult's else branch shows the toolbar again and removes any open
	 * panel.
	 */
	private void shareMore() {
		if (videoSaveSuccess) {
			if (!videoFile.exists()) {
				ToastUtil.showToast(EditActivity.this, R.string.video_error);
			} else {
				Intent intent = new Intent(Intent.ACTION_SEND);
				Uri imageUri = Uri.fromFile(videoFile);
				intent.setType("video/mp4");
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(Intent.createChooser(intent, getTitle()), Constants.REQUEST_CODE_SHARE);
			}
		}
	}

	public void openApp(String packageName) {
		PackageInfo pi = null;
		try {
			// An uninstalled package throws NameNotFoundException and leaves pi null, which leads
			// to the Play search.
			pi = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi == null) {
			RCAppUtils.searchAppInGooglePlay(EditActivity.this, packageName);
		} else {
			// An installed package is launched by its package name; otherwise the store search
			// above runs.
			RCAppUtils.startApplication(EditActivity.this, packageName, "");
		}

	}

	/**
	 * 初始化侧滑菜单中的控件
	 */
	private void findViewInMenu() {
		share_to_instagram = (ImageButton) findViewById(R.id.share_to_instagram);
		share_to_facebook = (ImageButton) findViewById(R.id.share_to_facebook);
		share_more = (ImageButton) findViewById(R.id.share_more);
		root = (RelativeLayout) findViewById(R.id.root);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_detail = (ImageView) findViewById(R.id.iv_detail);
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_app_desc = (TextView) findViewById(R.id.tv_app_desc);

	}

	/**
	 * Sets the two static fields before constructing the controller, so they already hold this
	 * screen's values when the controller is built on view cl with a square parentWidth by
	 * parentWidth size.
	 */
	private void initController() throws IllegalArgumentException, SecurityException, IllegalStateException,
			IOException {
		VideoController.fromCamera = fromCamera;
		VideoController.videoTotalTime = videoTotalTime;
		mController = new VideoController(EditActivity.this, findViewById(R.id.cl), mVideoPath, parentWidth,
				parentWidth);
	}

	private void sendVideoToInstagram(File videofile) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.instagram.android");
		intent.setType("video/mp4");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videofile));
		startActivity(intent);
	}

	/**
	 * Assigned by the save thread on result 0 and read by the share methods only after
	 * videoSaveSuccess is true.
	 */
	private File videoFile;

	/**
	 * 将保存好的视频分享到指定应用
	 */
	@SuppressWarnings("deprecation")
	public void shareVideo(String packageName) {
		if (videoSaveSuccess) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			if (!TextUtils.isEmpty(packageName)) {
				boolean packageInstalled = SystemUtil.isPackageInstalled(EditActivity.this, packageName);
				if (!packageInstalled) {
					String msg = null;
					if (packageName.contains("instagram")) {
						msg = getString(R.string.Instagram_not_installed);
					} else {
						msg = getString(R.string.Facebook_not_installed);
					}
					ToastUtil.showToast(EditActivity.this, msg);
					return;
				} else {
					intent.setPackage(packageName);
				}
			}
			if (!videoFile.exists()) {
				ToastUtil.showToast(EditActivity.this, R.string.video_error);
			} else {
				// The controller is recycled before the share activity starts.
				mController.recyle();
				Uri imageUri = Uri.fromFile(videoFile);
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				String audioName = "";
				String audioArtistName = "";
				if (audioInfo != null) {
					audioName = audioInfo.getAudioName();
					audioArtistName = audioInfo.getAudioArtistName();
					// A null audio name or artist becomes an empty string, so the caption format
					// never gets null.
					if (audioName == null) {
						audioName = "";
					}
					if (audioArtistName == null) {
						audioArtistName = "";
					}
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tag1, audioArtistName, audioName));
				} else {
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tag2, audioArtistName, audioName));
				}

				intent.setType("video/mp4");
				startActivity(intent);
			}
		}
	}

	/**
	 * 将文件插入到相册中
	 * 
	 * @param imageFile
	 */
	public static void notifyAlbumInsertToContentProvider(Context context, File imageFile, VideoInfo info) {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.VideoColumns.DATA, imageFile.toString());
			values.put(MediaStore.Video.VideoColumns.DESCRIPTION, "camera image");
			values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
			values.put(MediaStore.Video.VideoColumns.DURATION, info.getDuring());
			long addTime = System.currentTimeMillis() / 1000;
			values.put(MediaStore.Video.VideoColumns.DATE_ADDED, addTime);
			values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, addTime);
			context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {

			try {
				Log.e("notifyAlbumInsertToContentProvider", "notifyAlbumInsertToContentProvider error", e);
				MediaScannerConnection.scanFile(context, new String[] { imageFile.getPath() }, new String[] { "video/mp4" },
						null);
			} catch (Exception e2) {
				Log.e("notifyAlbumInsertToContentProvider", "scanFile error", e2);
				notifyAlbum(context, imageFile);
			}
		}
	}

	/**
	 * Asks the media scanner, through a broadcast, to pick up the file.
	 */
	public static void notifyAlbum(Context context, File imageFile) {
		Uri uri = Uri.fromFile(imageFile);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(intent);
	}

	/**
	 * 初始化需要的数据
	 * 
	 * @throws Exception
	 */
	private void initData() throws Exception {

		screenWidth = parentWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		if (getIntent().getExtras().containsKey(Intent.EXTRA_STREAM)) {
			Uri sourceUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			mVideoPath = RCImageUtils.getRealPath(this, sourceUri);
		}
		if (TextUtils.isEmpty(mVideoPath)) {
			throw new Exception("dont have share stream");
		}
		// Example, if dip2px converts at density 3: screenHeight 1920, action bar 168 and width
		// 1080 leave 1920 - 168 - 1080 - 108 = 564. The point is then x = 1080 - 45 = 1035 and y =
		// 282 + 30 = 312.
		int colorBoardHeight = screenHeight - getActionBarHeight() - screenWidth
				- Transfomer.dip2px(this, 36);
		backgroundPoint = new PointF(screenWidth - Transfomer.dip2px(this, 15), colorBoardHeight / 2
				+ Transfomer.dip2px(this, 10));
	}

	/**
	 * Resolves the theme's actionBarSize into pixels and returns 0 when the theme does not define
	 * it.
	 */
	public int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			return actionBarHeight;
		}
		return 0;
	}

	/**
	 * 初始化布局视图
	 */
	private void initViews() {
		View cl = findViewById(R.id.cl);
		// Makes the preview container a square as wide as the screen, matching the size given to
		// the controller.
		RelativeLayout.LayoutParams clParams = new RelativeLayout.LayoutParams(parentWidth, parentWidth);
		cl.setLayoutParams(clParams);

		ll_bottom_edit = (LinearLayout) findViewById(R.id.ll_bottom_edit);

		rb_cut = (ImageButton) findViewById(R.id.rb_cut);

		rb_location = (ImageButton) findViewById(R.id.rb_location);

		rb_background = (ImageButton) findViewById(R.id.rb_background);

		rb_music = (ImageButton) findViewById(R.id.rb_music);

		rb_blur = (ImageButton) findViewById(R.id.rb_blur);

		rb_zoom = (ImageButton) findViewById(R.id.rb_zoom);

		edit_content = (FrameLayout) findViewById(R.id.edit_content);

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		rb_cut.setOnClickListener(this);

		rb_location.setOnClickListener(this);

		rb_background.setOnClickListener(this);

		rb_music.setOnClickListener(this);

		rb_blur.setOnClickListener(this);

		rb_zoom.setOnClickListener(this);
	}

	/**
	 * Releases the controller, the static bitmaps and the three ad objects; each check skips
	 * objects that were never created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mController != null) {
			mController.recyle();
		}
		previewBitmaps = null;
		if (mAdFull != null) {
			mAdFull.release();
		}
		if (facebookAd != null) {
			facebookAd.release();
		}
		if (mAdmobLayout != null) {
			mAdmobLayout.destroy();
		}
	}

	/**
	 * 底部编辑图片重定位位置菜单切换
	 * 
	 * @param id
	 */
	private void changeVideoLocation(int id) {
		switch (id) {
		case R.id.btn_filled:
			mController.setVideoLocation();
			break;
		case R.id.btn_rotation_cw:
			EventUtil.Edit.edit_adjust_right90(EditActivity.this);
			mController.rotateCW90();
			break;
		case R.id.btn_rotation_ccw:
			EventUtil.Edit.edit_adjust_left90(EditActivity.this);
			mController.rotateCCW90();
			break;
		case R.id.btn_mirror_hor:
			EventUtil.Edit.edit_adjust_flip(EditActivity.this);
			mController.mirrorHor();
			break;
		case R.id.ibtn_location_cancel:
			ll_bottom_edit.setVisibility(View.VISIBLE);
			removeMenu();
			mController.setLocationInfo(params);
			break;
		case R.id.ibtn_location_confirm:
			ll_bottom_edit.setVisibility(View.VISIBLE);
			removeMenu();
			params.putInt("scale_progress", mController.getScaleProgress());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		changeEditMenuContent(checkedId);
	}

	/**
	 * 切换底部编辑面板内容
	 * 
	 * @param checkedId
	 */
	private void changeEditMenuContent(int checkedId) {
		Fragment targetFragment = createFragmentById(checkedId);
		changeFragment(targetFragment);
	}

	/**
	 * A non-null target replaces the current panel with commitAllowingStateLoss, so the swap does
	 * not throw when it runs after the state has been saved, for example from onActivityResult. A
	 * null target removes the current panel.
	 */
	private void changeFragment(Fragment targetFragment) {
		FragmentManager manager = getFragmentManager();
		Fragment currentFragment = manager.findFragmentById(R.id.edit_content);
		FragmentTransaction transaction = manager.beginTransaction();
		if (targetFragment != null) {
			isFragmentMenuShowing = true;
			transaction.replace(R.id.edit_content, targetFragment).commitAllowingStateLoss();
		} else if (currentFragment != null) {
			transaction.remove(currentFragment).commit();
		}
	}

	/**
	 * The last panel this class created. onBackPressed checks its type to confirm that panel, and
	 * an id that createFragmentById does not match returns this previous value unchanged.
	 */
	Fragment fragment = null;

	/**
	 * Each case records the controller's current values in params before building its panel, so
	 * that panel's cancel callback can restore them.
	 */
	private Fragment createFragmentById(int checkedId) {
		switch (checkedId) {
		case R.id.rb_cut:
			EventUtil.Edit.edit_trim(EditActivity.this);
			// The trim times saved here are what onVideoCutCancel puts back.
			params.putInt("start_time", mController.getStartTime());
			params.putInt("end_time", mController.getEndTime());
			videoCutFragment = VideoCutFragment.getInstance(mVideoPath, mController.getVideoInformation(), VideoController.VIDEO_CUT_MIN_RANGE,
					VideoController.VIDEO_CUT_MAX_RANGE, mController.getStartTime(), mController.getEndTime());
			fragment = videoCutFragment;
			break;
		case R.id.rb_zoom:
			EventUtil.Edit.edit_zoom(EditActivity.this);
			params.putInt("scale_progress", mController.getScaleProgress());
			VideoLocationFragment videoLocationFragment = VideoLocationFragment.getInstance(mController
					.getScaleProgress());
			fragment = videoLocationFragment;
			break;

		case R.id.rb_location:
			EventUtil.Edit.edit_adjust(EditActivity.this);
			params.putInt("location", mController.getFilled());
			params.putFloat("rotation", mController.getRotation90());
			params.putInt("mirror_ver", mController.getMirrorVer());
			params.putInt("mirror_hor", mController.getMirrorHor());
			fragment = EditLocationFragment.getInstance(editContentHeight, mController.getScaleProgress());
			break;
		case R.id.rb_blur:
			params.putInt("blur", mController.getBlurType());
			VideoBlurFragment videoBlurFragment = VideoBlurFragment.getInstance(mController.getBlurType());
			fragment = videoBlurFragment;
			EventUtil.Edit.edit_blur(EditActivity.this);
			break;
		case R.id.rb_background:
			EventUtil.Edit.edit_background(EditActivity.this);
			// Records the current background for unSaveBackground and passes backgroundPoint to
			// the panel through its static field.
			mCurrentBackground = mController.getBackgroundColor();
			BackgroundFragment.backgroundPoint = backgroundPoint;
			fragment = new BackgroundFragment();
			((BackgroundFragment) fragment).setOnEditBackgroundColor(EditActivity.this);
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * -1 until the background panel has opened once.
	 */
	private int mCurrentBackground = -1;

	/**
	 * The category is not read; every selection opens the same color grid tagged with
	 * REQUEST_CODE_COLOR_BG.
	 */
	@Override
	public void onBgCategorySelected(BackgroundCategory cate) {
		Fragment fragment = ColorGridFragment.getInstance(REQUEST_CODE_COLOR_BG);
		if (fragment != null) {
			changeFragment(fragment);
		}
	}

	@Override
	public void onBackgroundSelectCancel() {
		changeEditMenuContent(R.id.rb_background);
	}

	/**
	 * The isPackaged flag is not read; only the drawable reaches the controller.
	 */
	@Override
	public void onBackgroundDrawableSelected(boolean isPackaged, Drawable background) {
		mController.setBackground(background);
		videoSaveSuccess = false;
	}

	@Override
	public void onColorSelectCancel(int requestCode) {
		changeEditMenuContent(R.id.rb_background);
	}

	@Override
	public void onColorSelected(int requestCode, int color) {
		mController.setBackground(color);
	}

	@Override
	public void onLocationSelected(int locationId) {
		videoSaveSuccess = false;
		changeVideoLocation(locationId);
	}

	@Override
	// R.id.rb_music, R.id.rb_cut, R.id.rb_background, R.id.rb_location,
	// R.id.rb_blur, R.id.rb_zoom
	public void onClick(View v) {
		ll_bottom_edit.setVisibility(View.GONE);
		editContentHeight = screenHeight - screenWidth;

		if (v.getId() != R.id.rb_music) {
			isFragmentMenuShowing = true;
			changeEditMenuContent(v.getId());
		} else if (v.getId() == R.id.rb_music) {
			EventUtil.Edit.edit_music(EditActivity.this);
           if("".equals(audioPath)){
        	   mController.stopVideoMediaPlay();
        	   Intent intent = new Intent();
        	   intent.setType("audio/*");
        	   intent.setAction(Intent.ACTION_GET_CONTENT);
        	   startActivityForResult(intent, Constants.HOME_SEL_AUDIO_REQUEST);
           }else{
        	   isFragmentMenuShowing = true;
        	   createMusicFragment();
           }
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification() {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
		notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notification_save_success_content_string))
				.setContentIntent(pendingIntent).getNotification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = 0;
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		nm.notify(notification_id, notification);
	}

	/**
	 * Every save uses this same id, so a newer notification replaces the previous one.
	 */
	private int notification_id = 10093;

	/**
	 * Writes to a new file named after the current time in milliseconds. On the worker thread,
	 * result 0 marks success, registers the file and posts SAVE_SUCCESS. Result 1, a cancel,
	 * deletes the file quietly, and result -1 deletes it and posts SAVE_FAIL. Every path ends with
	 * DISMISS_SAVE_DIALOG.
	 */
	private void saveVideo() {
		final String path = new File(Constants.VIDEO_OUTPUT_PATH, System.currentTimeMillis() + ".mp4").getPath();
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_SAVE_DIALOG);
				isSaving = true;
				int result = mController.saveVideoNew(path, new RcVideoBean.OnSaveProgressChangeListener() {

					@Override
					public void onProgressChange(final int progress) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Progress is capped at 99% until the save returns, and camera
								// videos show double the reported value. Example: camera 30 shows
								// 60%, while camera 55 gives 110, shown as 99%.
								int percent = progress;

								if (fromCamera) {
									percent = percent * 2;
									if (percent >= 100) {
										percent = 99;
									}
								} else {
									if (percent >= 100) {
										percent = 99;
									}
								}
								tv_progress.setText(percent + "%");
							}
						});
					}
				});
				System.out.println("result->" + result);
				isSaving = false;
				if (result == 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tv_progress.setText("100%");
						}
					});
					// 视频保存成功
					videoFile = new File(path);
					// The file is registered with the media store before videoSaveSuccess is set
					// and SAVE_SUCCESS is posted.
					notifyAlbumInsertToContentProvider(EditActivity.this, videoFile, mController.getVideoInformation());

					videoSaveSuccess = true;
					handler.sendEmptyMessage(SAVE_SUCCESS);

					if (isBackground) {
						showNotification();
					}

				} else if (result == 1) {
					// 保存取消
					System.out.println("save cancel");
					videoSaveSuccess = false;
					try {
						new File(path).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (result == -1) {
					// 保存出错
					videoSaveSuccess = false;
					try {
						new File(path).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(SAVE_FAIL);

				}
				handler.sendEmptyMessage(DISMISS_SAVE_DIALOG);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode == Constants.HOME_SEL_AUDIO_REQUEST){
				Uri audioUri = data.getData();
				audioPath = RCImageUtils.getRealPath(this, audioUri);
				if(audioPath==null || !(audioPath.endsWith(".mp3")||audioPath.endsWith(".m4a")||audioPath.endsWith(".wav"))){
					audioPath = "";
					ToastUtil.showToast(this, R.string.edit_not_support_audio);
					ll_bottom_edit.setVisibility(View.VISIBLE);
					removeMenu();		
				}else{
					File file = new File(audioPath);
					if (file.length() == 0) {
						audioPath = "";
						ToastUtil.showToast(this, R.string.edit_not_support_audio);
						ll_bottom_edit.setVisibility(View.VISIBLE);
						removeMenu();
					} else {
						// The music panel is created before setAudioPath, so if that call throws,
						// removeMenu below removes the panel that was just added.
						createMusicFragment();
						try {
							mController.setAudioPath(audioPath);
						} catch (Exception e) {
							e.printStackTrace();
							audioPath = "";
							ToastUtil.showToast(this, R.string.edit_not_support_audio);
							ll_bottom_edit.setVisibility(View.VISIBLE);
							removeMenu();
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			ll_bottom_edit.setVisibility(View.VISIBLE);
			removeMenu();
		}
	}
	
	/**
	 * Stores the panel in the fragment field so onBackPressed sees the music panel as current.
	 */
	private void createMusicFragment(){
		fragment = SimpleMusicFragment.getInstance(audioPath, mController.getAudioStartTime());
		changeFragment(fragment);
	}

	@Override
	public void musicSave(String audioPath, int currentAudioTime, AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
		videoSaveSuccess = false;
		mController.setOnVideoPlayListener(null);
		removeMenu(BOTTOM_ITEM_MUSIC);
		AUDIO_START_TIME = currentAudioTime;
		mController.setAudioInfo(audioPath, currentAudioTime, audioInfo.getAudioDuring());
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
	}

	/**
	 * Only BOTTOM_ITEM_MUSIC can give true, and only when the current panel is a
	 * SimpleMusicFragment.
	 */
	private boolean isMenuShowing(int position) {
		boolean isMenuShowing = false;

		Fragment fragment = getFragmentManager().findFragmentById(R.id.edit_content);
		if (fragment != null) {
			switch (position) {
			case BOTTOM_ITEM_MUSIC:
				isMenuShowing = fragment instanceof SimpleMusicFragment;
				break;
			}
		}
		return isMenuShowing;
	}

	/**
	 * The position argument is not read. It removes whatever panel is present with commit() and,
	 * unlike removeMenu(), leaves isFragmentMenuShowing unchanged.
	 */
	private void removeMenu(int position) {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.edit_content);
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}

	/**
	 * Clears isFragmentMenuShowing only when a panel is actually present.
	 */
	private void removeMenu() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.edit_content);
		if (fragment != null) {
			isFragmentMenuShowing = false;
			getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void musicDelete() {
		videoSaveSuccess = false;
		EventUtil.Edit.edit_music_delete(EditActivity.this);
		audioPath = "";
		AUDIO_START_TIME = 0;
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		mController.delAudioPath();
	}

	@Override
	public void musicStartPlay() {
		mController.makeVideoSilence();
		mController.start();
	}

	private int AUDIO_START_TIME = 0;

	@Override
	public void musicPause() {
		mController.stopVideoMediaPlay();
	}

	@Override
	public void musicSeekTo(int seekTo) {
		mController.musicSeekTo(seekTo);
	}

	@Override
	public void onColorChange(int color) {
		mController.setBackground(color);
	}

	/**
	 * Puts back the background captured when the panel opened and the blur stored in params.
	 */
	@Override
	public void unSaveBackground() {
		videoSaveSuccess = false;
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		mController.setBackground(mCurrentBackground);
		mController.setBlurType(params.getInt("blur"));
	}

	@Override
	public void onBackPressed() {
		if (mSlidingMenu.isMenuShowing()) {
			share_home.setVisible(false);
			bt_share_instagram.setVisible(true);
			bt_share_other.setVisible(true);
			actionBar.setDisplayShowTitleEnabled(false);
			mSlidingMenu.toggle();
		} else if (isFragmentMenuShowing) {//进入下层菜单
			//按返回键时确认当前菜单的修改
			if (fragment instanceof VideoCutFragment) {
				VideoCutFragment vcf = (VideoCutFragment) fragment;
				vcf.confirmMethod();
			} else if (fragment instanceof VideoLocationFragment) {
				VideoLocationFragment videoLocationFragment = (VideoLocationFragment) fragment;
				videoLocationFragment.confirm();
			} else if (fragment instanceof VideoBlurFragment) {
				VideoBlurFragment videoBlurFragment = (VideoBlurFragment) fragment;
				videoBlurFragment.confirm();
			}
			ll_bottom_edit.setVisibility(View.VISIBLE);
			removeMenu();
		} else if (!videoSaveSuccess) {
			showSaveTipDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Quit goes to the home screen; continue only closes the dialog, which builder.show() returned
	 * and stored in mCancelDialog.
	 */
	private void showSaveTipDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage(R.string.edit_video_are_not_saved);
		builder.setPositiveButton(R.string.edit_quit_edit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCancelDialog != null) {
					mCancelDialog.dismiss();
				}
				toHome();
			}
		});
		builder.setNegativeButton(R.string.edit_continue_edit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCancelDialog != null) {
					mCancelDialog.dismiss();
				}
			}
		});
		mCancelDialog = builder.show();
	}

	/**
	 * Shows the popup below cl, shifted right by a fifth of the screen width (1080 gives 216 px)
	 * and up 22 px.
	 */
	private void initPopupWindow() {
		View popupView = View.inflate(this, R.layout.video_cut_popup_window, null);
		video_cut_popup_window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		video_cut_popup_window.setOutsideTouchable(true);
		video_cut_popup_window.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_bg_1_prompt_box));
		video_cut_popup_window.showAsDropDown(findViewById(R.id.cl), screenWidth / 5, -22);
	}

	@Override
	public void saveBackground(PointF p) {
		backgroundPoint = p;
		videoSaveSuccess = false;
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		params.putInt("blur", VideoBlurFragment.BLURCANCEL);
	}

	@Override
	public void onErrorOccur(final Exception e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (e instanceof FileNotFoundException) {
					ToastUtil.showToast(EditActivity.this, R.string.file_not_found);
					finish();
				} else {
					ToastUtil.showToast(EditActivity.this, R.string.unknown_error);
					finish();
				}
			}
		});
	}

	@Override
	public void onStartTimeChange(int startTime) {
		mController.setStartTime(startTime);
	}

	@Override
	public void onEndTimeChange(int endTime) {
		mController.setEndTime(endTime);
	}

	@Override
	public void onVideoCutCancel() {
		videoSaveSuccess = false;
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		mController.setStartTime(params.getInt("start_time"));
		mController.setEndTime(params.getInt("end_time"));
	}

	@Override
	public void playOver() {

	}

	@Override
	public void onVideoCutConfirm() {
		videoSaveSuccess = false;
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
	}

	/**
	 * Swaps the up-arrow image by finding android.R.id.home and treating its only sibling as the
	 * indicator. It returns unchanged if the home view is missing or its parent does not have
	 * exactly two children.
	 */
	public static void ChangeActionBarHomeUpDrawable(Activity activity, int rid) {
		Drawable homeUp = activity.getResources().getDrawable(rid);
		View home = activity.findViewById(android.R.id.home);
		if (home == null)
			return;

		ViewGroup parent = (ViewGroup) home.getParent();
		int childCount = parent.getChildCount();
		if (childCount != 2)
			return;

		View first = parent.getChildAt(0);
		View second = parent.getChildAt(1);

		View up = first.getId() == android.R.id.home ? second : first;

		if (up instanceof ImageView) {
			ImageView upIndicatorView = (ImageView) up;
			upIndicatorView.setImageDrawable(homeUp);
		}
	}

	/**
	 * 视频缩放倍速，大小变化
	 */
	@Override
	public void onLocationChange(int progress) {
		videoSaveSuccess = false;
		mController.setScaleProgress(progress);
	}

	@Override
	public void onVideoLocationCancel() {
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		mController.setScaleProgress(params.getInt("scale_progress"));
	}

	@Override
	public void onVideoLocationConfirm() {
		videoSaveSuccess = false;
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		params.putInt("scale_progress", mController.getScaleProgress());
	}

	@Override
	public void onBlurChange(int blurType) {
		videoSaveSuccess = false;
		mController.setBlurType(blurType);
	}

	@Override
	public void onVideoBlurCancel() {
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		mController.setBlurType(params.getInt("blur"));
	}

	@Override
	public void onVideoBlurConfirm() {
		ll_bottom_edit.setVisibility(View.VISIBLE);
		removeMenu();
		params.putInt("blur", mController.getBlurType());
	}

	/**
	 * An empty string means no music is chosen; onClick and musicDelete depend on that value.
	 */
	private String audioPath = "";
	/**
	 * Passed to ColorGridFragment and returned in the color callbacks' requestCode, which those
	 * callbacks do not read.
	 */
	private static final int REQUEST_CODE_COLOR_BG = 100;
}
