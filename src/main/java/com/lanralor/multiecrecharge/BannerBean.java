/*
 * Carries one banner's id, name, link, image name and active flag as strings; only the name and
 * the image name can be read back, and the rest can only be set.
 */
package com.lanralor.multiecrecharge;

public class BannerBean {

	private String Id,BannerName,BannerUrl,ImageName,IsActive;

	public void setId(String id) {
		Id = id;
	}

	public String getBannerName() {
		return BannerName;
	}

	public void setBannerName(String bannerName) {
		BannerName = bannerName;
	}

	public void setBannerUrl(String bannerUrl) {
		BannerUrl = bannerUrl;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}

}
