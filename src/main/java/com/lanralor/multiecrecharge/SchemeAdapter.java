/*
 * Feeds a list of SchemeBean to a spinner. The closed spinner shows the scheme name with vertical
 * padding in black. Each drop-down row is inflated from spinnerimage, with the name shown and the
 * image hidden.
 */
package com.lanralor.multiecrecharge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * A spinner over SchemeBean entries showing getSname(); resource must be a layout whose root is a TextView.
 */
public class SchemeAdapter extends ArrayAdapter<SchemeBean>{

	/**
	 * This is the same list handed to the superclass, and both views index it directly, so every
	 * position must fall within it.
	 */
	private List<SchemeBean> data;
	private LayoutInflater inflater;

	public SchemeAdapter(Context context, int textViewResourceId,	List<SchemeBean> objects) {
		super(context, textViewResourceId, objects);
		this.data=objects;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		View row=inflater.inflate(R.layout.spinnerimage, parent, false);
		TextView targetView = (TextView)row.findViewById(R.id.spinnerTarget1);
		ImageView img=(ImageView)row.findViewById(R.id.imageView11);
		targetView.setText(data.get(position).getSname());
		// INVISIBLE keeps the image's space in the row layout, unlike GONE.
		img.setVisibility(View.INVISIBLE);
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView)super.getView(position, convertView, parent);
		label.setPadding(0, 5, 0, 5);
		label.setTextColor(Color.parseColor("#000000"));
		// This replaces the text the superclass set from the item's toString() with the scheme
		// name.
		label.setText(data.get(position).getSname());
		return label;
	}
}
