// Stand-in for bannerslider (not served by a registry): one slide's ImageView, filled by the Slider's image loader.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {

    public ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url) {
        Slider.getImageLoadingService().loadImage(url, imageView);
    }
}
