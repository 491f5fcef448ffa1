/*
 * Turns ST variable errors into text: implementers supply getHasErrors and may override getErrors,
 * while the defaults derive the first error and a line-separated summary through the static
 * formatters.
 */
package net.pelmevia.wps.stapi;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public interface StVariablesErrorProvider {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant false;
     * per-instance status comes from getHasErrors.
     */
    boolean hasErrors = false;

    boolean getHasErrors();

    default List<StError> getErrors() {
        return List.of();
    }

    default StError getFirstError() {
        // Returns null, not an exception, when the list is empty.
        return getErrors().stream().findFirst().orElse(null);
    }

    default String getErrorSummary() {
        return formatErrors(getErrors());
    }

    static String formatErrors(List<StError> errors) {
        if (errors == null || errors.isEmpty()) {
            return "";
        }
        return errors.stream()
                .filter(Objects::nonNull)
                .map(StVariablesErrorProvider::formatError)
                .collect(Collectors.joining(System.lineSeparator()));
    }

    static String formatError(StError error) {
        if (error == null) {
            return "";
        }
        String target = shortTarget(error.target);
        String location = "";
        // A beginLine of zero or less is treated as having no location.
        if (error.beginLine > 0) {
            location = String.format("line %d, column %d", error.beginLine, error.beginColumn);
        }

        if (!target.isBlank() && !location.isBlank()) {
            return target + " " + location + ": " + error.message;
        }
        if (!target.isBlank()) {
            return target + ": " + error.message;
        }
        if (!location.isBlank()) {
            return location + ": " + error.message;
        }
        return error.message;
    }

    private static String shortTarget(String target) {
        if (target == null || target.isBlank()) {
            return "";
        }
        int slash = Math.max(target.lastIndexOf('/'), target.lastIndexOf('\\'));
        return slash >= 0 ? target.substring(slash + 1) : target;
    }
}
