// Stand-in for eu.inmite.android.lib.validations.form.FormValidator (android-validation-komensky,
// not on Maven Central). Checks the rule annotations (NotEmpty, MinLength, MaxLength, Custom) on
// the target's own declared TextView/EditText fields against their current text.
package eu.inmite.android.lib.validations.form;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.annotations.Custom;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.IValidationCallback;
import eu.inmite.android.lib.validations.form.validators.IValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FormValidator {

    public static boolean validate(Activity activity, IValidationCallback callback) {
        return validate(activity, activity, callback);
    }

    public static boolean validate(Fragment fragment, IValidationCallback callback) {
        return validate(fragment, fragment.getActivity(), callback);
    }

    /**
     * Runs the rules by ascending order (ties: NotEmpty first, then declaration order). The
     * first rule that fails is reported to the callback with its message, and false is returned.
     */
    private static boolean validate(Object target, Context context, IValidationCallback callback) {
        List<Map.Entry<Field, Annotation>> rules = new ArrayList<Map.Entry<Field, Annotation>>();
        for (Field field : target.getClass().getDeclaredFields()) {
            for (Annotation annotation : field.getDeclaredAnnotations()) {
                // Only these four rule annotations are acted on in this stub, so the library's
                // other rule annotations, such as RegExp, are skipped without any check, unlike
                // the library, which validates them.
                if (annotation instanceof NotEmpty || annotation instanceof MinLength
                        || annotation instanceof MaxLength || annotation instanceof Custom) {
                    rules.add(new AbstractMap.SimpleEntry<Field, Annotation>(field, annotation));
                }
            }
        }
        Collections.sort(rules, new Comparator<Map.Entry<Field, Annotation>>() {
            @Override
            public int compare(Map.Entry<Field, Annotation> a, Map.Entry<Field, Annotation> b) {
                int byOrder = Integer.compare(order(a.getValue()), order(b.getValue()));
                return byOrder != 0 ? byOrder
                        : Boolean.compare(!(a.getValue() instanceof NotEmpty), !(b.getValue() instanceof NotEmpty));
            }
        });
        try {
            for (Map.Entry<Field, Annotation> rule : rules) {
                Field field = rule.getKey();
                Annotation annotation = rule.getValue();
                field.setAccessible(true);
                TextView view = (TextView) field.get(target);
                if (!passes(annotation, view.getText())) {
                    callback.validationFailed(view, context.getString(messageId(annotation)));
                    return false;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean passes(Annotation annotation, CharSequence text)
            throws ReflectiveOperationException {
        if (annotation instanceof NotEmpty) {
            return !TextUtils.isEmpty(text);
        } else if (annotation instanceof MinLength) {
            return text.length() >= ((MinLength) annotation).value();
        } else if (annotation instanceof MaxLength) {
            return text.length() <= ((MaxLength) annotation).value();
        }
        IValidator<CharSequence> validator =
                ((Custom) annotation).value().getDeclaredConstructor().newInstance();
        return validator.validate(annotation, text);
    }

    private static int messageId(Annotation annotation) {
        if (annotation instanceof NotEmpty) {
            return ((NotEmpty) annotation).messageId();
        } else if (annotation instanceof MinLength) {
            return ((MinLength) annotation).messageId();
        } else if (annotation instanceof MaxLength) {
            return ((MaxLength) annotation).messageId();
        }
        return ((Custom) annotation).messageId();
    }

    private static int order(Annotation annotation) {
        if (annotation instanceof NotEmpty) {
            return ((NotEmpty) annotation).order();
        } else if (annotation instanceof MinLength) {
            return ((MinLength) annotation).order();
        } else if (annotation instanceof MaxLength) {
            return ((MaxLength) annotation).order();
        }
        return ((Custom) annotation).order();
    }
}
