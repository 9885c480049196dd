/*
 * Extracts a file extension from a name or a path.
 */
package unnamed;

/**
 * File name helpers.
 */
public class FileUtils {

    /** The text after the last dot ("jpg" for "a.b.jpg"), or "" when there is none. */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // The dot has to come after the last slash, so "dir.v2/file" gives "", "a.b.jpg" gives
        // "jpg" and a trailing dot gives "".
        return dot > slash ? fileName.substring(dot + 1) : "";
    }
}
