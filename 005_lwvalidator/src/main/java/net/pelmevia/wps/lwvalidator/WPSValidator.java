/*
 * Lazily builds one Bean Validation Validator from the default factory, caches it, and returns
 * that same instance on later calls.
 */
package net.pelmevia.wps.lwvalidator;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

public class WPSValidator {

    private static Validator instance;

    private WPSValidator() {}

    public static Validator getValidator() {
        if (instance == null) {
            // The factory is only used to get the validator and is not kept.
            ValidatorFactory fact = Validation.buildDefaultValidatorFactory();
            instance = fact.getValidator();
        }

        return instance;
    }
}
