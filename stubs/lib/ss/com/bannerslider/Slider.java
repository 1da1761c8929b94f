// Stand-in for bannerslider (not served by a registry): a layout view that shows its adapter's slides one at a time,
// an ImageView each, moving to the next every interval.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;
    private int interval;
    private int selected;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setSelectedSlide(selected + 1);
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        if (imageLoadingService == null) {
            throw new IllegalStateException("Call Slider.init(ImageLoadingService) first");
        }
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageView imageView = new ImageView(getContext());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.onBindImageSlide(i, new ImageSlideViewHolder(imageView));
        }
        setSelectedSlide(0);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        setSelectedSlide(selected);
    }

    /**
     * Slides change only through this call, whether from setAdapter, setInterval or the timer;
     * unlike bannerslider's Slider, this stub has no swiping between slides and draws no slide
     * indicators.
     */
    public void setSelectedSlide(int position) {
        removeCallbacks(next);
        if (getChildCount() == 0) {
            return;
        }
        selected = position % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == selected ? View.VISIBLE : View.GONE);
        }
        if (interval > 0) {
            postDelayed(next, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }
}
