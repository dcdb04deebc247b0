/*
 * Shows the background categories as a horizontal list and reports the one tapped to the hosting
 * activity. onCreateView inflates the list layout and fills it through BgCateAdapter from
 * BackgroundCategory.getBgList. The click listener reads the category back from the adapter by
 * position before passing it on. The host activity has to implement onBgCateSelectedListener,
 * because the click handler casts getActivity() to it without checking.
 */
package com.nordetix.instavideo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.instavideo.R;
import com.nordetix.instavideo.adapter.AbsNameIconAdapter;
import com.nordetix.instavideo.bean.BackgroundCategory;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

/**
 * 视频背景的类别列表
 *
 */
public class BackgroundCateListFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout's root view must itself be an HListView; it is cast directly, so wrapping it
        // in another view would throw a ClassCastException.
        View root = inflater.inflate(R.layout.listview_operation, container, false);
        initListView((HListView) root);
        return root;
    }

    private void initListView(HListView hLv) {
        hLv.setAdapter(new BgCateAdapter(getActivity(), BackgroundCategory.getBgList(getActivity())));
        hLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the adapter rather than the list, so the category matches what the
                // tapped row displays.
                BackgroundCategory cate = (BackgroundCategory) parent.getAdapter().getItem(position);
                ((onBgCateSelectedListener) getActivity()).onBgCategorySelected(cate);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Adapts the category list to AbsNameIconAdapter: the name and icon come from each category's
     * own fields, and no bitmap is given, so the icon comes only from the resource id.
     */
    class BgCateAdapter extends AbsNameIconAdapter {
        private List<BackgroundCategory> cates;

        public BgCateAdapter(Context context, List<BackgroundCategory> cates) {
            super(context);
            this.cates = cates;
            setBackgroundResId(R.drawable.listitem_bg_press);
        }

        @Override
        public int getCount() {
            return cates.size();
        }

        @Override
        public BackgroundCategory getItem(int position) {
            return cates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the category id as the row id, so ids stay tied to categories rather than to
            // list positions.
            return getItem(position).getCateId();
        }

        @Override
        public String getName(int position) {
            return getItem(position).getCateName();
        }

        @Override
        public Bitmap getIconBitmap(int position) {
            return null;
        }

        @Override
        public int getIconResId(int position) {
            return getItem(position).getCateIconResId();
        }
    }

    /**
     * Callback the host activity implements to receive the tapped category.
     */
    public static interface onBgCateSelectedListener {
        public void onBgCategorySelected(BackgroundCategory bgCategory);
    }
}
