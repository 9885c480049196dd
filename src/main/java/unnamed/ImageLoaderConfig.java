/*
 * Immutable settings for ImageLoader.init, made by its Builder, which stores the application
 * context and defaults the options to a fresh ImageLoaderOptions, with disk caching off.
 */
package unnamed;

import android.content.Context;

/**
 * What ImageLoader.init needs: the application context and the default options.
 */
public class ImageLoaderConfig {

    /**
     * Package-private so ImageLoader reads the fields directly.
     */
    final Context context;
    final ImageLoaderOptions options;

    private ImageLoaderConfig(Builder builder) {
        this.context = builder.context;
        this.options = builder.options;
    }

    public static class Builder {
        private final Context context;
        private ImageLoaderOptions options = new ImageLoaderOptions.Builder().build();

        public Builder(Context context) {
            // The application context keeps the singleton loader from holding on to an Activity
            // after it is gone.
            this.context = context.getApplicationContext();
        }

        public Builder setOptions(ImageLoaderOptions options) {
            this.options = options;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
