/*
 * Result callbacks of ImageChooserManager.processActivityResult; both run on its background
 * thread, so UI work has to be posted to the main thread.
 */
package unnamed;

/**
 * Result of ImageChooserManager.processActivityResult. Called on a worker thread.
 */
public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
