/*
 * Checked exception carrying StError records, whose message is their toString forms joined by
 * newlines.
 */
package net.pelmevia.wps.stapi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class StException extends Exception {

    private final List<StError> errors;

    public StException(List<StError> errors) {
        super(errors.stream().map(e -> e.toString()).collect(Collectors.joining("\n")));
        // Wrapped as a read-only view, so later changes to the caller's list still show through
        // getErrors.
        this.errors = Collections.unmodifiableList(errors);
    }

    public StException(StError... errors) {
        this(Arrays.asList(errors));
    }

    public List<StError> getErrors() {
        return errors;
    }

}
