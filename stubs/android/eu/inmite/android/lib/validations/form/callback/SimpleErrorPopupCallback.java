// Stand-in for eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback
// (android-validation-komensky, not on Maven Central): shows the first failure's message as the
// view's error popup and as a toast.
package eu.inmite.android.lib.validations.form.callback;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class SimpleErrorPopupCallback implements IValidationCallback {

    private final Context context;

    public SimpleErrorPopupCallback(Context context) {
        this.context = context;
    }

    @Override
    public void validationFailed(TextView view, String message) {
        view.setError(message);
        view.requestFocus();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
