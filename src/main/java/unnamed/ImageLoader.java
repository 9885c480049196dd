/*
 * Singleton front over Ion. Every load goes through request, which builds an Ion load from the
 * config's context and turns off Ion's cache when disk caching is off. displayImage either hands
 * the view straight to Ion or, with a listener, loads a Bitmap and sets it itself; loadBitmap
 * blocks on the same kind of future. Since request reads config, any loader call before init
 * throws a NullPointerException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

/**
 * Loads images (http(s) and file:// URIs) through Ion. init must run first, in
 * BridgeApplication.onCreate.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private ImageLoaderConfig config;

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(ImageLoaderConfig config) {
        this.config = config;
    }

    public void displayImage(String uri, ImageView imageView) {
        request(uri).intoImageView(imageView);
    }

    /** Loads the bitmap, sets it into the view and reports to the listener on the UI thread. */
    public void displayImage(final String uri, final ImageView imageView, final ImageLoadingListener listener) {
        // Reported synchronously, before the request is sent; afterwards exactly one of failed or
        // complete follows, and cancelled is not called here.
        listener.onLoadingStarted(uri, imageView);
        request(uri).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap) {
                if (e != null) {
                    listener.onLoadingFailed(uri, imageView, new ImageLoadFailReason(e));
                } else {
                    imageView.setImageBitmap(bitmap);
                    listener.onLoadingComplete(uri, imageView, bitmap);
                }
            }
        });
    }

    /** Blocks until the bitmap is loaded; null if it fails. Not for the UI thread. */
    public Bitmap loadBitmap(String url) {
        try {
            // get waits on the future; both interruption and a load error turn into null.
            return request(url).asBitmap().get();
        } catch (Exception e) {
            return null;
        }
    }

    private Builders.Any.B request(String uri) {
        Builders.Any.B builder = Ion.with(config.context).load(uri);
        // noCache is set per request, so every load built here follows the option given at init.
        if (!config.options.cacheOnDisk) {
            builder.noCache();
        }
        return builder;
    }
}
