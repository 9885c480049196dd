/*
 * Builds the app's AlertDialogs. Confirm and alert dialogs hand button clicks to the caller. Both
 * error dialogs go through showError, which can finish the activity once the dialog closes.
 * showResponseError turns an Ion failure into a message: the default text plus either the
 * exception's simple class name or the HTTP status.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.koushikdutta.ion.Response;
import com.weldanix.R;

import java.util.concurrent.CancellationException;

/**
 * The app's AlertDialogs. The error dialogs can finish the activity once they are closed.
 */
public class DialogHelper {

    /**
     * Error after a failed request: the exception, or the HTTP status when there is none. A request
     * the app cancelled itself (a newer one replaced it) is no error and shows nothing.
     */
    public static void showResponseError(Activity activity, boolean finish, Exception e, Response<String> response) {
        // Returns before any dialog is built, so the activity is not finished either, even when
        // finish is true.
        if (e instanceof CancellationException) {
            return;
        }
        String message = activity.getString(R.string.error_default_message);
        // The exception takes precedence over the response, and with both null only the default
        // text shows; e.g. a 500 reply without an exception adds "(HTTP 500)" on a new line.
        if (e != null) {
            message += "\n(" + e.getClass().getSimpleName() + ")";
        } else if (response != null) {
            message += "\n(HTTP " + response.getHeaders().getResponseCode() + ")";
        }
        showError(activity, finish, message);
    }

    public static void showNetworkError(Activity activity, boolean finish) {
        showError(activity, finish, activity.getString(R.string.error_default_message));
    }

    public static void showConfirm(Activity activity, String message, String positiveLabel, String negativeLabel,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Not cancelable, so the user has to press one of the two buttons; either button closes
        // the dialog, including one with a null listener.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveLabel, positive).setNegativeButton(negativeLabel, negative).show();
    }

    /** One button; backing out of the dialog does nothing. */
    public static void showAlert(Activity activity, String message, String okLabel, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(okLabel, ok).show();
    }

    private static void showError(final Activity activity, final boolean finish, String message) {
        // The dismiss listener is set on the Dialog that show returns and runs however the dialog
        // closes, by OK, back or an outside touch, so finish applies in every case.
        new AlertDialog.Builder(activity).setTitle(R.string.result_info).setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finish) {
                            activity.finish();
                        }
                    }
                });
    }
}
