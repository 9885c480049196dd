/*
 * Makes a smaller JPEG copy of an image file in two stages: a power-of-two subsample while
 * decoding, then an exact scale to fit the box.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shrinks an image file to fit a box.
 */
public class ImageCompressor {

    /**
     * Writes a JPEG copy of the image at path scaled to fit maxWidth x maxHeight (aspect kept)
     * next to it, and returns the copy's path.
     */
    public static String compressImage(String path, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while half the current size still covers the box in both directions,
        // so the decoded image stays at least box-sized. E.g. 4000x3000 into 1000x1000: 2000 and
        // 1500 both fit, so sample becomes 2; then 1000 and 750 fail, so 2000x1500 is decoded.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        // Capped at 1 so small images are never enlarged; in the example, min(1000/2000,
        // 1000/1500) = 0.5 gives 1000x750, and max(1, ...) keeps an extreme aspect ratio from
        // giving a zero side.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);

        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // The copy goes next to the source, with the part after the last dot replaced, e.g.
        // photo.png becomes photo_compressed.jpg; a name starting with its only dot, such as
        // .hidden, keeps the whole name.
        File target = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            // Quality 85 of 100; a copy that already exists under the target name is overwritten.
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            out.close();
        }
        return target.getAbsolutePath();
    }
}
