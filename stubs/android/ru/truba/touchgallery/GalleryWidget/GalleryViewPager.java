// Stand-in for ru.truba.touchgallery.GalleryWidget.GalleryViewPager (TouchGallery, not on Maven
// Central). The app uses only ViewPager's own members, so this is a plain ViewPager.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
