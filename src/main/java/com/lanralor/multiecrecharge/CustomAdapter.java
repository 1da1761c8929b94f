/*
 * Spinner adapter that pairs each label in data with the drawable id at the same index of res. The
 * closed spinner uses getView with the spinnerimagedefault layout. The open list uses
 * getDropDownView, which delegates to getCustomView with the spinnerimage layout. Both inflate a
 * new row on every call and ignore convertView.
 */
package com.lanralor.multiecrecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {
	LayoutInflater inflater;
	private Context activity;
	private String[] data;
	public Integer[] res;

	public CustomAdapter(Context context, int textViewResourceId, String[] objects, Integer[] res1) {
		super(context, textViewResourceId, objects);
		activity = context;
		data = objects;
		res = res1;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = getCustomView(position, convertView, parent);

		return view;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = inflater.inflate(R.layout.spinnerimagedefault, parent, false);

		String temp = data[position];
		// res must have an entry at every position that data has.
		Integer imgid = res[position];

		TextView main_text = (TextView) row.findViewById(R.id.spinnerTarget1);
		ImageView left_icon = (ImageView) row.findViewById(R.id.imageView11);

		main_text.setText(temp);
		// An id of 0 means no icon. In the collapsed row the icon ends up GONE, so the text takes
		// its space.
		if(imgid!=0){
			
			left_icon.setVisibility(View.VISIBLE);
			left_icon.setImageResource(imgid);
		}else{
			left_icon.setVisibility(View.INVISIBLE);
			left_icon.setVisibility(View.GONE);
			
		}
		

		return row;
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View row = inflater.inflate(R.layout.spinnerimage, parent, false);

		String temp = data[position];
		Integer imgid = res[position];

		TextView main_text = (TextView) row.findViewById(R.id.spinnerTarget1);
		ImageView left_icon = (ImageView) row.findViewById(R.id.imageView11);

		main_text.setText(temp);
		if(imgid!=0){
	
			left_icon.setImageResource(imgid);
		}else{
		
			// In the drop-down, a missing icon stays INVISIBLE and keeps its space, so labels line
			// up with rows that have icons.
			left_icon.setVisibility(View.INVISIBLE);
		}

		return row;
	}

}
