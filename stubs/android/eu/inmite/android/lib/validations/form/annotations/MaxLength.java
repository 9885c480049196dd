// Stand-in for eu.inmite.android.lib.validations.form.annotations.MaxLength
// (android-validation-komensky, not on Maven Central); FormValidator reads it.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must have at most value characters.
 * On failure messageId's string is reported; rules run by ascending order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MaxLength {
    int value();
    int messageId();
    int order() default 1000;
}
