/*
 * Callbacks for the soft keyboard being shown and hidden, implemented by activities that host that
 * layout.
 */
package unnamed;

/**
 * Implemented by activities hosting widget.SoftKeyboardHandledLinearLayout.
 */
public interface KeyboardStateListener {

    void onKeyboardShown();

    void onKeyboardHidden();
}
