// Stand-in for bannerslider (not served by a registry): what loads a slide's image, handed to Slider.init.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
