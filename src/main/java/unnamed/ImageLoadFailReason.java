/*
 * Carries the exception from a failed ImageLoader.displayImage to
 * ImageLoadingListener.onLoadingFailed.
 */
package unnamed;

/**
 * Why an image did not load: the exception Ion reported.
 */
public class ImageLoadFailReason {

    private final Exception cause;

    public ImageLoadFailReason(Exception cause) {
        this.cause = cause;
    }

    public Exception getCause() {
        return cause;
    }
}
