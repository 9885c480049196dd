/*
 * Builds one intent for the crop action holding the source image, an index to be handed back and,
 * if given, an output Uri, then starts it under REQUEST_CROP. The static getters read the output
 * Uri and the error from the result Intent in onActivityResult. withOutput has to be called before
 * start, since the intent is sent at that point.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Asks a crop activity to crop source into the output Uri. The result arrives in the host's
 * onActivityResult with request code 6709: RESULT_OK with the output and the "index" extra, or
 * RESULT_ERROR with the "error" extra.
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;
    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    /**
     * One Intent per cropper, so a second withOutput replaces the earlier output extra.
     */
    private final Intent intent = new Intent(ACTION_CROP);

    /** index is handed back in the result so the host knows which image was cropped. */
    public ImageCropper(Uri source, int index) {
        intent.setDataAndType(source, "image/*");
        // Passed as a string extra.
        intent.putExtra("crop", "true");
        intent.putExtra("index", index);
    }

    public ImageCropper withOutput(Uri output) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        // Null when the result carries no "error" extra.
        return (Throwable) result.getSerializableExtra("error");
    }
}
