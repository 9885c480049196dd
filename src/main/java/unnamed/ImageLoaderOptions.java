/*
 * Immutable image-cache options made with a Builder; only cacheOnDisk is stored, and it is false
 * unless set.
 */
package unnamed;

/**
 * Caching choices for ImageLoader. Ion always keeps decoded bitmaps in memory; the disk choice
 * decides whether its HTTP cache is used.
 */
public class ImageLoaderOptions {

    /**
     * Read by ImageLoader.request, where false makes every load skip Ion's cache.
     */
    final boolean cacheOnDisk;

    private ImageLoaderOptions(Builder builder) {
        this.cacheOnDisk = builder.cacheOnDisk;
    }

    public static class Builder {
        private boolean cacheOnDisk;

        public Builder setCacheInMemory(boolean cacheInMemory) {
            return this;
        }

        public Builder setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
