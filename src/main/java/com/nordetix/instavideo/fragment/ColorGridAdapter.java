/*
 * Serves a fixed table of color ints to a grid, one cell per color, and marks the cell whose color
 * equals the current color with a border view. The table has 11 rows of 6 entries, so the grid
 * always has 66 cells. setLandType decides whether positions walk the table row by row or column
 * by column. setCurrentColor, followed by a notifyDataSetChanged from the caller, moves the
 * border.
 */
package com.nordetix.instavideo.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordetix.instavideo.R;

class ColorGridAdapter extends BaseAdapter {
	private int[][] colorArr;
	private Context context;
	public int columns;
	private int mCurrentColor = 0;

	public ColorGridAdapter(Context context) {
		this.context = context;
		loadData();
	}

	private void loadData() {
		colorArr = new int[][] {
				{ -16777216, -13882324, -11447983, -9079435, -3881788, -1 },
				{ -11075570, -7798762, -4456417, -393175, -29319, -14660 },
				{ -8978353, -5439372, -2490222, -59471, -33062, -17169 },
				{ -14221216, -13041524, -11534135, -9037313, -4488193, -2309889 },
				{ -16775803, -16773690, -16771329, -16750337, -8407809, -5120001 },
				{ -16754326, -16744821, -16731971, -15535873, -9964545, -6096641 },
				{ -16757750, -16741622, -16731382, -16712438, -9764998, -4718653 },
				{ -10060032, -7360000, -3804160, -1704448, -786582, -327752 },
				{ -153344, -16896, -11520, -768, -374, -72 },
				{ -3453184, -1420800, -100327, -24217, -16507, -9037 },
				{ -13163261, -11059176, -9088503, -7377881, -5008811, -2179971 }
				};
		// Every row holds the same count, so the first row's length serves as the column count for
		// all rows.
		columns = colorArr[0].length;
	}

	@Override
	public final int getCount() {
		return colorArr.length * columns;
	}

	private boolean isLand = true;

	@Override
	public final Integer getItem(int position) {
		// With 11 rows and 6 columns, position 7 maps to row 1, column 1 when isLand is true. When
		// it is false, positions fill each column of 11 before moving on, so position 7 maps to
		// row 7, column 0.
		int lines = colorArr.length;
		return isLand ? colorArr[position / columns][position % columns] : colorArr[position % lines][position
				/ lines];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup gridView) {
		Integer color = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.color_picker_item, gridView, false);
		}
		convertView.setBackgroundColor(color);
		// The Integer is unboxed here, so this compares values. No table entry is 0, so no border
		// shows before setCurrentColor is called.
		convertView.findViewById(R.id.color_boarder).setVisibility(color == mCurrentColor ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void setCurrentColor(int color) {
		this.mCurrentColor = color;

	}

	public void setLandType(boolean isLand) {
		this.isLand = isLand;
	}
}
