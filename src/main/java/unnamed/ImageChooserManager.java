/*
 * Opens the system gallery or camera for an image and turns the result into a ChosenImage. choose
 * sends the intent with the type as request code; for the camera it first creates the target file
 * path, which the host keeps and hands back through reinitialize after a recreation.
 * processActivityResult then works on a new thread. A content pick is copied into the folder under
 * the app's external files dir, the file's size is read, and the listener gets onImageChosen or
 * onError. The listener has to be set before choose, which refuses to start without one.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

/**
 * Picks an image from the gallery (type 291) or takes one with the camera (type 294); the type
 * is also the request code. The host passes its onActivityResult data to processActivityResult,
 * which copies the image into the folder under the app's external files and reports a
 * ChosenImage to the listener.
 */
public class ImageChooserManager {

    public static final int PICK_PICTURE = 291;
    public static final int CAPTURE_PICTURE = 294;

    private final Activity activity;
    private final int type;
    private final String folder;
    /**
     * Called from the worker thread that processActivityResult starts.
     */
    private ImageChooserListener listener;
    /** Where the camera writes; kept by the host across recreation. */
    private String filePath;

    /** thumbnails is accepted for compatibility; no thumbnails are made. */
    public ImageChooserManager(Activity activity, int type, String folder, boolean thumbnails) {
        this.activity = activity;
        this.type = type;
        this.folder = folder;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Restores the camera's target path after the host was recreated. */
    public void reinitialize(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Starts the gallery or the camera. Returns the camera's target path (null for the gallery),
     * which the host saves for reinitialize.
     */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener cannot be null");
        }
        if (type == PICK_PICTURE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, PICK_PICTURE);
            return null;
        } else if (type == CAPTURE_PICTURE) {
            // Names the file after the current epoch millis plus .jpg. The path is kept in the
            // field and returned, because the camera writes to EXTRA_OUTPUT and the result Intent
            // is not used for it.
            filePath = new File(directory(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            activity.startActivityForResult(intent, CAPTURE_PICTURE);
            return filePath;
        }
        throw new IllegalArgumentException("Unknown chooser type " + type);
    }

    public void processActivityResult(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A capture uses the path set by choose or reinitialize; only a gallery pick
                    // reads the Intent.
                    String path = requestCode == CAPTURE_PICTURE ? filePath : copyPicked(data.getData());
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the width and height without allocating
                    // pixels; a file that cannot be decoded leaves outWidth at or below 0, which
                    // is reported as an error.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bounds);
                    if (bounds.outWidth <= 0) {
                        listener.onError("Not an image: " + path);
                        return;
                    }
                    ChosenImage image = new ChosenImage();
                    image.setFilePath(path);
                    // Taken from the path, so a copied content pick carries the extension derived
                    // from its MIME type.
                    image.setExtension(FileUtils.getFileExtension(path));
                    image.setWidth(Integer.toString(bounds.outWidth));
                    image.setHeight(Integer.toString(bounds.outHeight));
                    listener.onImageChosen(image);
                } catch (Exception e) {
                    // Any failure, such as a null Intent or an unreadable Uri, goes to onError;
                    // String.valueOf turns a null message into the text "null".
                    listener.onError(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /** A file:// pick is used in place; content is copied into the folder. */
    private String copyPicked(Uri uri) throws Exception {
        // A file Uri is returned as it is, so that image stays where it is and is not copied into
        // the folder.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The extension comes from the resolver's MIME type and falls back to jpg when the type is
        // unknown.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        File file = new File(directory(), System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    private File directory() {
        // The mkdirs result is not checked; a folder that already exists is the usual case.
        File dir = new File(activity.getExternalFilesDir(null), folder);
        dir.mkdirs();
        return dir;
    }
}
