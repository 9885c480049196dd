// Stand-in for eu.inmite.android.lib.validations.form.annotations.Custom
// (android-validation-komensky, not on Maven Central); FormValidator reads it.
package eu.inmite.android.lib.validations.form.annotations;

import eu.inmite.android.lib.validations.form.validators.IValidator;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must pass the validator class (made with its no-argument constructor).
 * On failure messageId's string is reported; rules run by ascending order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Custom {
    Class<? extends IValidator> value();
    int messageId();
    int order() default 1000;
}
