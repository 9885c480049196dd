/*
 * Accepts any value for a public room, but for a private room (getIsPrivate() == 1) requires a
 * non-empty value.
 */
package com.weldanix.bridge.validator;

import android.text.TextUtils;

import com.weldanix.bridge.model.Room;

import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

public class PasswdValidator extends BaseValidator<CharSequence> {

	/**
	 * Must be assigned before validation runs; validate reads it without a null check.
	 */
	public static Room room;

	public static String passwd;

	@Override
	public boolean validate(Annotation annotation, CharSequence value) {
		if (room.getIsPrivate() == 1) {
			return !TextUtils.isEmpty(value);
		} else {
			return true;
		}
	}
}
