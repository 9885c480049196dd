/*
 * A plain value holder that ImageChooserManager fills after a pick or a capture and passes to
 * ImageChooserListener.onImageChosen; it checks nothing itself.
 */
package unnamed;

/**
 * An image picked or photographed through ImageChooserManager. Width and height are in pixels,
 * as text; the extension has no dot.
 */
public class ChosenImage {

    private String filePath;
    private String extension;
    /**
     * Set from Integer.toString of the decoded bounds, so callers must parse it back to get a
     * number.
     */
    private String width;
    private String height;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
