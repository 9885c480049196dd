/*
 * PagerAdapter that makes one full-size ImageView per URL, fitted to the center, and loads it
 * through ImageLoader when the pager asks for that page, then removes the view when the pager
 * drops the page. The object returned to the pager is the view itself, which isViewFromObject
 * relies on.
 */
package unnamed;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per image URL; each page is an ImageView filled through ImageLoader.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;

    public ImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        // The list is kept by reference, so a change to it has to be followed by
        // notifyDataSetChanged.
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image loads again each time the pager recreates the page.
        ImageLoader.getInstance().displayImage(urls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
