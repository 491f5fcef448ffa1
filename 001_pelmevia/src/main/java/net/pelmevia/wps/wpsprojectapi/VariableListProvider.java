package net.pelmevia.wps.wpsprojectapi;

import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public interface VariableListProvider {

    /**
     * Shared default for callers that have no variables; it returns an immutable empty list.
     */
    public static VariableListProvider EMPTY = () -> {
        return Collections.emptyList();
    };

    /**
     * Gets the list of all variables
     *
     * @return the list of variables
     */
    List<VARIABLE> getVARIABLE();
}
