// Stand-in for eu.inmite.android.lib.validations.form.callback.IValidationCallback
// (android-validation-komensky, not on Maven Central): told which rule failed first.
package eu.inmite.android.lib.validations.form.callback;

import android.widget.TextView;

public interface IValidationCallback {

    void validationFailed(TextView view, String message);
}
