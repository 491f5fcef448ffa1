package net.pelmevia.wps.lwvalidator;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

public class WPSValidator {

    private static Validator instance;

    private WPSValidator() {}

    public static Validator getValidator() {
        // Only the first call builds a default factory; later calls reuse its Validator.
        if (instance == null) {
            // Messages are interpolated without an expression language (none is on the classpath).
            ValidatorFactory fact = Validation.byDefaultProvider().configure()
                    .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory();
            instance = fact.getValidator();
        }

        return instance;
    }
}
