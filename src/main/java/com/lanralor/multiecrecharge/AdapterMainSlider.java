/*
 * Feeds a list of BannerBean items to the banner slider, one image slide per item, each bound from
 * the bean's image name and stretched to fill the slide.
 */
package com.lanralor.multiecrecharge;

import android.widget.ImageView;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class AdapterMainSlider extends SliderAdapter {

	private List<BannerBean> bannrList;

	/**
	 * Keeps the caller's list by reference, so later changes to it show in getItemCount; a null
	 * list makes getItemCount throw.
	 */
	public AdapterMainSlider(List<BannerBean> creditList) {
		this.bannrList	= creditList;
	}
	@Override
	public int getItemCount() {
		return bannrList.size();
	}

	@Override
	public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
		try
		{
			BannerBean r=bannrList.get(position);

			// Binding and scaling are caught separately, so a failed bind still sets FIT_XY; the
			// outer catch covers a position outside the list.
			try
			{
				viewHolder.bindImageSlide(r.getImageName());	
			}catch (Exception e) {
				System.out.println("error bindImageSlide img=="+e);
			}

			try
			{
				viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}catch (Exception e) {
				System.out.println("error scale img=="+e);
			}



		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
