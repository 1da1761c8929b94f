/*
 * Binds two parallel arrays to grid cells. getCount comes from names, and getView inflates
 * design_gridnew only when it gets no recycled view, then writes both text and icon.
 */
package com.lanralor.multiecrecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A home screen menu grid: cell i shows names[i] over the icon images[i].
 */
public class MenuArrayAdapter extends BaseAdapter {

	private Context context;
	private String[] names;
	private int[] images;

	/**
	 * images must be at least as long as names, since getCount uses names.length and getView reads
	 * both arrays at the same position.
	 */
	public MenuArrayAdapter(Context context, String[] names, int[] images) {
		this.context = context;
		this.names = names;
		this.images = images;
	}

	public int getCount() {
		return names.length;
	}

	/**
	 * Returns the position itself, not a name or icon.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		// Both views are set on every call, so a recycled cell never keeps the previous item's
		// text or icon.
		if (grid == null) {
			grid = LayoutInflater.from(context).inflate(R.layout.design_gridnew, null);
		}
		TextView textView = (TextView) grid.findViewById(R.id.text_grid);
		ImageView imageView = (ImageView) grid.findViewById(R.id.image_grid);
		textView.setText(names[position]);
		imageView.setImageResource(images[position]);
		return grid;
	}
}
