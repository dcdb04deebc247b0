/*
 * Lists the tiled image backgrounds of one category in a horizontal list and hands a tapped one to
 * the host activity as a repeating BitmapDrawable. getInstance puts the category id and packaged
 * flag in the arguments, and onCreate reads them back. Each onCreateView resolves the category's
 * drawable names, decodes each bitmap into mBgs and binds the list. The adapter holds the same
 * list object as the fragment, so onDestroyView's clear empties the adapter too. The host activity
 * must implement OnBackgroundSelectedListener, since item taps and the close button cast to it
 * unchecked.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.adapter.AbsNameIconAdapter;
import com.nordetix.instavideo.bean.Background;
import com.nordetix.instavideo.bean.BackgroundCategory;
import com.nordetix.instavideo.bean.ImageBackgroundCategory;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private List<Background> mBgs = new ArrayList<Background>();
	private boolean isPackaged = false;
	private int mBgCateId;
	public static final String PARAM_KEY_IS_PACKAGEED = "is_packaged";
	public static final String PARAM_KEY_CATEID = "cate_id";

	public static Fragment getInstance(BackgroundCategory cate) {
		boolean isPackaged = cate.isPackaged();
		int cateId = cate.getCateId();
		Fragment fragment = new ImageBackgroundFragment();
		Bundle params = new Bundle();
		params.putBoolean(PARAM_KEY_IS_PACKAGEED, isPackaged);
		params.putInt(PARAM_KEY_CATEID, cateId);
		fragment.setArguments(params);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle params = getArguments();
		this.mBgCateId = params.getInt(PARAM_KEY_CATEID);
		this.isPackaged = params.getBoolean(PARAM_KEY_IS_PACKAGEED);
	}

	/**
	 * For each name in the category's string array, finds the drawable id by name in this app's
	 * package, decodes the full bitmap, wraps it with repeat tiling in both directions, and stores
	 * it with its id. Decoding runs on the calling thread during onCreateView, so a large category
	 * lengthens view creation.
	 */
	private void loadBackgrounds() {
		Resources res = getResources();
		String[] bgNames;
		BitmapDrawable bg;
		bgNames = loadBgDrawableNames(mBgCateId, res);
		String packageName = getActivity().getPackageName();

		for (String bgName : bgNames) {
			int resId = res.getIdentifier(bgName, "drawable", packageName);
			bg = new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId));
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); // set repeat mode
			// The same resource id fills both id slots of Background, and the drawable is kept so
			// the list can show it directly.
			mBgs.add(new Background(null, resId, null, resId, bg));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_background_image, container, false);
		// Runs with each new view, since onDestroyView empties the list.
		loadBackgrounds();
		initView(view);
		return view;
	}

	private void initView(View view) {
		HListView lv = (HListView) view.findViewById(R.id.hlv_operations);
		// Passes mBgs itself, not a copy, which is what lets onDestroyView's clear reach the
		// adapter.
		lv.setAdapter(new BackgroundAdapter(getActivity(), mBgs));
		lv.setOnItemClickListener(this);
		view.findViewById(R.id.ib_close).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Background bg = (Background) parent.getAdapter().getItem(position);
		BitmapDrawable bd = (BitmapDrawable) bg.getBackground();
		// 新建Drawable，避免共用同一个Drawable对象
		BitmapDrawable bdNew = new BitmapDrawable(getResources(), bd.getBitmap());
		// A fresh BitmapDrawable does not tile, so repeat mode must be set again here.
		bdNew.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		((OnBackgroundSelectedListener) getActivity()).onBackgroundDrawableSelected(false, bdNew);
	}

	/**
	 * Only the close button is registered for this listener, so any click here means cancel.
	 */
	@Override
	public void onClick(View v) {
		((OnBackgroundSelectedListener) getActivity()).onBackgroundSelectCancel();
	}

	@Override
	public void onDestroyView() {
		mBgs.clear();
		super.onDestroyView();
	}

	/**
	 * Maps a category id to its string array of drawable names. An id with no case of its own
	 * falls back to the carton array, the same one CATEGORY_CARTON gets.
	 */
	private String[] loadBgDrawableNames(int cateId, Resources res) {
		String[] bgNames;
		switch (cateId) {
		case ImageBackgroundCategory.CATEGORY_DOT:
			bgNames = res.getStringArray(R.array.cate_bg_dot);
			break;
		case ImageBackgroundCategory.CATEGORY_RECT:
			bgNames = res.getStringArray(R.array.cate_bg_rect);
			break;
		case ImageBackgroundCategory.CATEGORY_RULE_IMAGE:
			bgNames = res.getStringArray(R.array.cate_bg_rule);
			break;
		case ImageBackgroundCategory.CATEGORY_CARTON:
			bgNames = res.getStringArray(R.array.cate_bg_carton);
			break;
		case ImageBackgroundCategory.CATEGORY_STRIPE:
			bgNames = res.getStringArray(R.array.cate_bg_stripe);
			break;
		case ImageBackgroundCategory.CATEGORY_FRESH:
			bgNames = res.getStringArray(R.array.cate_bg_fresh);
			break;
		case ImageBackgroundCategory.CATEGORY_TRUTH:
			bgNames = res.getStringArray(R.array.cate_bg_truth);
			break;
		case ImageBackgroundCategory.CATEGORY_CLASSICAL:
			bgNames = res.getStringArray(R.array.cate_bg_classical);
			break;
		default:
			bgNames = res.getStringArray(R.array.cate_bg_carton);
			break;
		}
		return bgNames;
	}

	/**
	 * Shows each background by its drawable alone: name, bitmap and resource id are left empty,
	 * and the icon scale type given to the base adapter is FIT_XY.
	 */
	class BackgroundAdapter extends AbsNameIconAdapter {
		private List<Background> mBgs;

		public BackgroundAdapter(Context context, List<Background> backgrounds) {
			super(context);
			mBgs = backgrounds;
			setBackgroundResId(R.drawable.listitem_bg_select);
			setIconScaleType(ImageView.ScaleType.FIT_XY);
		}

		@Override
		public int getCount() {
			return mBgs.size();
		}

		@Override
		public Background getItem(int position) {
			return mBgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell backgrounds apart; code must go by
			// position.
			return 0;
		}

		@Override
		public String getName(int position) {
			return null;
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			return null;
		}

		@Override
		public int getIconResId(int position) {
			return 0;
		}

		@Override
		public Drawable getIconDrawable(int position) {
			// Returns the list's own drawable, the one onItemClick wraps anew rather than sends.
			return getItem(position).getBackground();
		}
	}
}
