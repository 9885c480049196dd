// Stand-in for eu.inmite.android.lib.validations.form.validators.BaseValidator
// (android-validation-komensky, not on Maven Central): the base class app validators extend.
package eu.inmite.android.lib.validations.form.validators;

public abstract class BaseValidator<T> implements IValidator<T> {
}
