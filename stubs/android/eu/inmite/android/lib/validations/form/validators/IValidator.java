// Stand-in for eu.inmite.android.lib.validations.form.validators.IValidator
// (android-validation-komensky, not on Maven Central): the check behind a @Custom rule.
package eu.inmite.android.lib.validations.form.validators;

import java.lang.annotation.Annotation;

public interface IValidator<T> {

    /** Whether value passes; annotation is the rule being checked. */
    boolean validate(Annotation annotation, T value);
}
