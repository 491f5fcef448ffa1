/*
 * Holds a string-to-string parameter map under a fixed id, in insertion order unless replaced
 * through the setter, and reads single entries from it.
 */
package net.pelmevia.wps.wpsfxdialogs.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterSave {

    private final String id;
    private Map<String, String> parametersMap;

    public ParameterSave(String id) {
        this.id = id;
        this.parametersMap = new LinkedHashMap<>();
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getParametersMap() {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap) {
        this.parametersMap = parametersMap;
    }

    /**
     * Returns null both for a missing key and when the map was set to null, so callers cannot tell
     * the two apart.
     */
    public String getSaveValue(String chave) {
        if (parametersMap == null) {
            return null;
        }
        return parametersMap.get(chave);
    }

}
