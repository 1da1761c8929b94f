/*
 * Adds nothing to MenuArrayAdapter: the constructor forwards the same arrays, so cells bind
 * identically.
 */
package com.lanralor.multiecrecharge;

import android.content.Context;

/**
 * The home screen's operator grids (mobile and DTH): the same cell as MenuArrayAdapter.
 */
public class MenuArrayAdapterrech extends MenuArrayAdapter {

	public MenuArrayAdapterrech(Context context, String[] names, int[] images) {
		super(context, names, images);
	}
}
