/*
 * Callbacks for one ImageLoader.displayImage call that has a listener: started comes first, then
 * either failed or complete.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Progress of one ImageLoader.displayImage call, reported on the UI thread.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, ImageLoadFailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
